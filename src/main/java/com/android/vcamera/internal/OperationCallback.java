/*
 * Callback with three hooks, for success, failure and cancellation, none taking arguments.
 */
package com.android.vcamera.internal;

public interface OperationCallback {
    void onSuccess();

    void onFailed();

    void onCancel();
}
