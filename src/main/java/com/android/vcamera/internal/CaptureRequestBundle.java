/*
 * Holds a request's data, its callback and a Handler together; each field is final and set once in
 * the constructor.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class CaptureRequestBundle {
    public final CaptureRequestData requestInfo;
    public final RequestCallback callback;
    public final Handler handler;

    public CaptureRequestBundle(CaptureRequestData requestInfo, RequestCallback callback, Handler handler) {
        this.requestInfo = requestInfo;
        this.callback = callback;
        this.handler = handler;
    }
}
