/*
 * Groups a CaptureRequestData, a CaptureCallbackForwarder2 and an Android Handler in three final
 * public fields, set once by the constructor.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class HandlerBundle {
    public final CaptureRequestData deviceHolder;
    public final CaptureCallbackForwarder2 sessionHolder;
    public final Handler handler;

    public HandlerBundle(CaptureRequestData deviceHolder, CaptureCallbackForwarder2 sessionHolder, Handler handler) {
        this.deviceHolder = deviceHolder;
        this.sessionHolder = sessionHolder;
        this.handler = handler;
    }
}
