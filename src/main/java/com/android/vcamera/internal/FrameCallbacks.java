/*
 * Declares callbacks for frame availability and frame errors, each taking one argument.
 */
package com.android.vcamera.internal;

public interface FrameCallbacks {
    void onFrameAvailable(com.tencent.mm.sdk.openapi.BaseResp fc);

    void onFrameError(TransactionRequest txr);

}
