package com.android.vcamera.internal;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface of core over surface, made current once on creation.
 */
public final class EglWindowSurface {
    public final EglCore core;
    public EGLSurface eglSurface;
    public final Surface surface;

    public EglWindowSurface(EglCore core, Surface surface) {
        this.core = core;
        this.surface = surface;
        this.eglSurface = core.createWindowSurface(surface);
        core.makeCurrent(eglSurface);
    }

    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            core.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
