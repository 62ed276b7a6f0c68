/*
 * Reads the GPU's maximum 2D texture size by building a throwaway EGL display, pbuffer surface and
 * context. These are made current so glGetIntegerv has a context to answer from, then unbound and
 * destroyed. One variant uses the EGL10 interface with an ES 1 context and the other uses EGL14
 * with an ES 2 context; getMaxTextureSize calls the EGL14 one. A result of 0 means no matching
 * config or a thrown exception.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL utilities.
 */
public class EglUtils2 {
    private static final String TAG = "EglUtils";

    private EglUtils2() {
    } // do not instantiate

    /**
     * Returns the maximum width and height of a 2D texture supported by the GLES device.
     *
     * @return the maximum texture width and height
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int queryMaxTextureSizeEgl10() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);
        int[] configAttribs = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);
        // With no pbuffer-capable RGB config there is no context to query, so 0 is returned before
        // any surface exists.
        if (numConfigs[0] == 0) {
            return 0;
        }
        EGLConfig config = configs[0];

        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] contextAttribs = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };
        final int EGL_WIDTH = 0x3057;
        final int EGL_HEIGHT = 0x3056;
        final int EGL_NONE = 0x3038;
        // The 64 by 64 pbuffer exists only so a context can be made current; its size does not
        // enter the query.
        int[] surfaceAttribs = {
                EGL_WIDTH, 64,
                EGL_HEIGHT, 64,
                EGL_NONE
        };
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        // glGetIntegerv answers for the current context, so the context must be bound to this
        // thread first.
        egl.eglMakeCurrent(display, surface, surface, context);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // The context is unbound before the surface and context are destroyed and the display is
        // terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxSize[0];
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int queryMaxTextureSizeEgl14() {
        android.opengl.EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        // The offsets 0 and 1 make the major and minor version land in version[0] and version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);

        int[] configAttribs = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };

        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, configs.length, numConfigs, 0);
        if (numConfigs[0] == 0) {
            return 0;
        }
        android.opengl.EGLConfig config = configs[0];

        // Client version 2 matches the ES2 renderable bit requested in the config and the GLES20
        // query below.
        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        android.opengl.EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        android.opengl.EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return maxSize[0];
    }

    /**
     * Any exception during the query is logged and reported as 0, the same value returned when no
     * config matches, so callers cannot tell the two apart.
     */
    public static int getMaxTextureSize() {
        try {
            return queryMaxTextureSizeEgl14();
        } catch (Exception e) {
            Log.d(TAG, "getMaxTextureSize: ", e);
            return 0;
        }
    }
}
