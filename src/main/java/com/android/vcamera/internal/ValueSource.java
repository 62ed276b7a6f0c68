package com.android.vcamera.internal;

/**
 * A ValueSupplier that makes or holds the value it supplies.
 * @param <T> the type of the supplied value
 */
public interface ValueSource<T> extends ValueSupplier<T> {
}
