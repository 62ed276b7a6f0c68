/*
 * Reports a capture's CaptureResultData through separate success and failure callbacks.
 */
package com.android.vcamera.internal;

public interface ResultCallback6 {
    void onSuccess(CaptureResultData resultData);
    void onFailure(CaptureResultData resultData);
}
