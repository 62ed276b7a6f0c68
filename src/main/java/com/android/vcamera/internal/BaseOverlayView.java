/*
 * Abstract OpenGL filter base whose two constructors defer to BaseOpenGLFilter; each subclass must
 * supply bindOverlay to attach an OverlayRenderer.
 */
package com.android.vcamera.internal;

import android.content.Context;

public abstract class BaseOverlayView extends BaseOpenGLFilter {
    public BaseOverlayView(Context c, String vertexShader, String fragmentShader) {
        super(c, vertexShader, fragmentShader);
    }

    public BaseOverlayView(Context c){
        super(c);
    }

    public abstract void bindOverlay(com.gardario.android.anywhere.overlay.OverlayRenderer renderer);
}
