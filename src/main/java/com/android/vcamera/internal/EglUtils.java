/*
 * Measures the device's maximum GL texture size. It builds a throwaway 64x64 pbuffer surface and
 * context, makes them current and reads GL_MAX_TEXTURE_SIZE, then unbinds and destroys both and
 * terminates the display. Two variants exist, one on the older javax EGL10 API with an OpenGL ES 1
 * context and one on EGL14 with ES 2. getMaxTextureSize calls the EGL14 variant, and 0 stands for
 * failure on every path.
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

public class EglUtils {
    private static final String TAG = "EglUtils";

    /**
     * The class holds only static helpers, so it has no instances.
     */
    private EglUtils() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int queryMaxTextureSizeEgl10() {
        final EGL10 egl10 = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the EGL major and minor version here, and the code does not read
        // them afterwards.
        final int[] version = new int[2];
        egl10.eglInitialize(display, version);

        // The attributes are key/value pairs ended by EGL_NONE. They ask for an RGB colour buffer
        // at level 0 that can back a pbuffer.
        final int[] configAttributes = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        final EGLConfig[] eglConfigs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        // Only one config slot is offered, so numConfigs comes back as 0 or 1.
        egl10.eglChooseConfig(display, configAttributes, eglConfigs, eglConfigs.length, numConfigs);
        // Check for config failures
        if (numConfigs[0] == 0) {
            // No matching config gives 0, the same failure value the public method returns on an
            // exception.
            return 0;
        }
        final EGLConfig config = eglConfigs[0];
        // The attribute key is written as a literal here, and value 1 asks for an OpenGL ES 1.x
        // context to match the GLES10 query below.
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        final int[] contextAttributes = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };
        // The surface is never drawn to and only lets the context be made current, so 64x64 is
        // enough.
        final int[] surfaceAttributes = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        final EGLSurface surface = egl10.eglCreatePbufferSurface(display, config, surfaceAttributes);
        final EGLContext context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
        // glGetIntegerv reads from whatever context is current on this thread, so the limit must
        // be queried while this context is bound.
        egl10.eglMakeCurrent(display, surface, surface, context);
        final int[] values = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, values, 0);
        // The surface and context are unbound before they are destroyed, so EGL can free them
        // right away.
        egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroySurface(display, surface);
        egl10.eglDestroyContext(display, context);
        egl10.eglTerminate(display);
        return values[0];
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int queryMaxTextureSizeEgl14() {
        final android.opengl.EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        final int[] version = new int[2];
        // With offsets 0 and 1, the major version goes to version[0] and the minor to version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);

        // EGL_OPENGL_ES2_BIT is needed here so the chosen config can host the client-version-2
        // context created below.
        final int[] configAttributes = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        final android.opengl.EGLConfig[] eglConfigs = new android.opengl.EGLConfig[1];
        final int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, configAttributes, 0, eglConfigs, 0, eglConfigs.length, numConfigs, 0);
        // Check for config failures
        if (numConfigs[0] == 0) {
            return 0;
        }
        final android.opengl.EGLConfig config = eglConfigs[0];
        final int[] surfaceAttributes = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        final android.opengl.EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttributes, 0);
        final int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        final android.opengl.EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        final int[] values = new int[1];
        // The query goes through GLES20 because the current context is OpenGL ES 2.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return values[0];
    }

    /**
     * Detect the maximum allowed texture size using a temporary pbuffer context.
     *
     * @return The maximum possible texture size, or 0 on failure.
     */
    public static int getMaxTextureSize() {
        // Any exception thrown during the query is logged and turned into 0, so callers never see
        // it.
        try {
            return queryMaxTextureSizeEgl14();
        } catch (Exception e) {
            Log.d(TAG, "getMaxTextureSize: ", e);
            return 0;
        }
    }
}
