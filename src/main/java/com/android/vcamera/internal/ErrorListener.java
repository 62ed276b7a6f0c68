/*
 * Callback pairing an error report carrying a message with completion.
 */
package com.android.vcamera.internal;

public interface ErrorListener {

    void onError(final String message);

    void onComplete();
}
