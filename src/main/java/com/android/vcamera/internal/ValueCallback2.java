package com.android.vcamera.internal;

/**
 * Callback that receives a value.
 *
 * @param <T> the type of the received value.
 */
public interface ValueCallback2<T> {
    /**
     * @param value the received value.
     */
    void onValueReceived(T value);
}
