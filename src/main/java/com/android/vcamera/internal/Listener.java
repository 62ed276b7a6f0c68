package com.android.vcamera.internal;

/**
 * The outcome of a request that returns nothing: success, or the error text to show.
 */
public interface Listener {
    void onSuccess();

    void onError(String errorMessage);
}
