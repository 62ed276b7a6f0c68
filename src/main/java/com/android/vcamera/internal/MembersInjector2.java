package com.android.vcamera.internal;

/**
 * Implementations fill in fields of an existing instance instead of creating one.
 */
public interface MembersInjector2<T> {

    /**
     * Injects dependencies into the members of {@code instance}.
     */
    void injectMembers(T instance);
}
