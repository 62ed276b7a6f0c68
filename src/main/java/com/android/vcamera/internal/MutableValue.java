package com.android.vcamera.internal;

/**
 * A value that can be replaced.
 */
public interface MutableValue {
    void set(Object value);
}
