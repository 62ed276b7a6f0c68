/*
 * Picks an EGL configuration for a GLSurfaceView. The constructor fixes the requested sizes:
 * 10/10/10/2 colour bits when isHDR is true, 8/8/8/8 otherwise, with depth 16 and stencil 4.
 * chooseConfig asks EGL twice, first for the count of candidates and then for the candidates
 * themselves. It then scans them for the first whose colour sizes match exactly and whose depth
 * and stencil reach the minimums. Every failure throws IllegalArgumentException instead of
 * returning null.
 */
package com.android.vcamera.internal;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 默认的Config选择
 */
public abstract class DefaultEglConfigChooser extends Object implements GLSurfaceView.EGLConfigChooser {
    public DefaultEglConfigChooser(boolean isHDR) {
        // These are attribute/value pairs closed by EGL_NONE. Stencil is not listed, so EGL does
        // not filter on it, and the scan in chooseConfig applies the stencilSize floor instead.
        configSpec = new int[]{
            EGL10.EGL_RED_SIZE, isHDR ? 10 : 8,
            EGL10.EGL_GREEN_SIZE, isHDR ? 10 : 8,
            EGL10.EGL_BLUE_SIZE, isHDR ? 10 : 8,
            EGL10.EGL_ALPHA_SIZE, isHDR ? 2 : 8,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE};
        // These copies drive the checks in chooseConfig, so they must agree with configSpec or no
        // candidate can pass.
        redSize = isHDR ? 10 : 8;
        greenSize = isHDR ? 10 : 8;
        blueSize = isHDR ? 10 : 8;
        alphaSize = isHDR ? 2 : 8;
        depthSize = 16;
        stencilSize = 4;
    }

    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        // Get the number of minimally matching EGL configurations
        int[] num_config = new int[1];
        if (!egl.eglChooseConfig(display, configSpec,
                null, 0, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];

        // A count of zero throws here, so the array allocated below is never empty.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        // Allocate then read the array of minimally matching EGL configs
        EGLConfig[] configs = new EGLConfig[numConfigs];
        Log.d("DefaultConfigChooser","chooseConfig " + Arrays.toString(configSpec));
        if (!egl.eglChooseConfig(display, configSpec,
                configs, numConfigs, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }

        // Return the first config with enough depth/stencil and the exact color sizes
        int depth, stencil;
        EGLConfig config = null;
        int[] value = new int[1];
        // EGL treats colour sizes as minimums, so wider configs can appear in the list. With isHDR
        // false, a 10-10-10-2 config fails r == 8 and is skipped, while 8-8-8-8 with depth 24 and
        // stencil 8 is taken. A failed attribute read yields 0, which fails every check.
        for (EGLConfig cfg : configs) {
            depth = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_DEPTH_SIZE, value) ? value[0] : 0;
            stencil = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_STENCIL_SIZE, value) ? value[0] : 0;
            if ((depth >= depthSize) && (stencil >= stencilSize)) {
                int r, g, b, a;
                r = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_RED_SIZE, value) ? value[0] : 0;
                g = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_GREEN_SIZE, value) ? value[0] : 0;
                b = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_BLUE_SIZE, value) ? value[0] : 0;
                a = egl.eglGetConfigAttrib(display, cfg, EGL10.EGL_ALPHA_SIZE, value) ? value[0] : 0;
                if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
                    config = cfg;
                    break;
                }
            }
        }
        if(config != null) {
            return config;
        } else {
            throw new IllegalArgumentException("No config chosen");
        }
    }


    public final int[] configSpec;
    public final int redSize;
    public final int greenSize;
    public final int blueSize;
    public final int alphaSize;
    public final int depthSize;
    public final int stencilSize;

}
