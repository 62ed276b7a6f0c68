/*
 * Callback for capture start, stop, and errors reported with a code and a message.
 */
package com.android.vcamera.internal;

public interface CaptureStatusListener {
    void onStart();

    void onError(int errcode, String msg);

    void onStop();
}
