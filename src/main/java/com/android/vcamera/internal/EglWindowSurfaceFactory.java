package com.android.vcamera.internal;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the preview window surface with the renderer's attributes (the HDR colour space when
 * the renderer is HDR).
 */
public final class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    public final GlPreviewRenderer renderer;

    public EglWindowSurfaceFactory(GlPreviewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, renderer.eglConfigAttribs);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            Log.e(renderer.tag, "eglCreateWindowSurface failed 0x" + Integer.toHexString(egl.eglGetError()));
        }
        return surface;
    }

    @Override
    public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
