package com.android.vcamera.internal;

/**
 * A {@link NameMatcher} is an interface that determines whether or not a name is acceptable.
 */
public interface NameMatcher {

    /**
     * Returns whether or not a name is acceptable.
     */
    boolean matches(String name);

}
