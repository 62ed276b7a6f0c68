/*
 * Holds three final references, a capture request, a capture callback and a Handler, set once in
 * the constructor; nothing here checks them for null.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class ComponentHolder {

    public final CaptureRequestData primary;
    public final CameraCaptureCallback secondary;
    public final Handler callbackHandler;

    public ComponentHolder(CaptureRequestData baseApiOpeart, CameraCaptureCallback deferrableSurface, Handler handler) {
        this.primary = baseApiOpeart;
        this.secondary = deferrableSurface;
        this.callbackHandler = handler;
    }
}
