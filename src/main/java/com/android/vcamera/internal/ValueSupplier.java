package com.android.vcamera.internal;

/**
 * Supplies a value.
 * @param <T> the type of the supplied value
 */
public interface ValueSupplier<T> {
    /**
     * Nothing here says whether each call returns a new or a cached value.
     */
    T get();
}
