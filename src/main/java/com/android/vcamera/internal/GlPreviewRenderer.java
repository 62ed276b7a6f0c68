/*
 * Sets up a GLSurfaceView for camera preview and acts as its renderer, drawing only when a new
 * frame requests it. HDR mode, read from the bit with value 2 in the render context's type, picks
 * the EGL config chooser and the window-surface attributes. Once GL is ready, it also picks which
 * filter draws frames. Setup notifications go to one handler shared through a singleton.
 */
package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

public final class GlPreviewRenderer extends BaseGlRenderer
{

    public final String                                     tag              = "GlPreviewRenderer";
    public int[]                                            eglConfigAttribs = new int[]
    { EGL10.EGL_NONE };
    public final GLSurfaceView                              glSurfaceView;

    static
    {
        new LinkedBlockingQueue<>();
    }

    public GlPreviewRenderer(GLSurfaceView glSurfaceView,
                             RenderContext surfaceHelper)
    {
        super(surfaceHelper);

        this.glSurfaceView = glSurfaceView;

        HashMap handlers = MainThreadPoster.threadByHandler;
        MainThreadPoster executor = SingletonHolder2.instance;
        // Lazily create the shared main engine handler
        if (executor.handler == null)
        {
            executor.handler = MainThreadPoster.createHandler("VIEngine-Main");
        }
        handler = executor.handler;

        // GLSurfaceView throws if the config chooser, context factory or window-surface factory is
        // set after setRenderer, so these calls must stay before it.
        glSurfaceView.setEGLConfigChooser(new DefaultEglConfigChooser(isHdr()) {});
        glSurfaceView.setEGLContextFactory(new EglContextFactory());

        Log.d(tag, "GlPreviewRenderer isHDR " + isHdr());
        eglConfigAttribs = new int[]
        { EGL10.EGL_NONE };
        if (isHdr())
        {
            // EGL_GL_COLORSPACE_KHR set to an HDR colour space
            eglConfigAttribs = new int[]
            { 0x309D, 0x3540,
                    EGL10.EGL_NONE };
        }

        glSurfaceView.setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory(this));
        glSurfaceView.setRenderer(this);
        // With RENDERMODE_WHEN_DIRTY nothing is drawn until requestRender, which onFrameAvailable
        // calls for each camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        Matrix.setIdentityM(texMatrix, 0);
    }

    @Override
    public void queueEvent(Runnable command)
    {
        glSurfaceView.queueEvent(command);
    }

    @Override
    public void initGl(EGLConfig config)
    {
        super.initGl(config);

        // RenderNodeLut3d is used only when both HDR and the static 3D LUT flag are on; any other
        // combination uses the plain GlFilter.
        frameBuffer = isHdr()
                && (!!RenderNodeLut3d.sNeedEnableUsing3dLut)
                ? new RenderNodeLut3d(
                        glSurfaceView.getContext())
                : new GlFilter();
        frameBuffer.initLocations();

        Log.d(tag, " onSurfaceCreated " + isHdr());
        // Posted only after the filter is built and its locations are set, and run on the shared
        // handler rather than the GL thread.
        handler.post(new CallbackNotifier(this));
    }

    @Override
    public boolean isHdr()
    {
        // renderType & 2 is either 0 or 2, so the test holds just when that bit is set: type 3
        // gives true, type 1 gives false.
        boolean hasFlag = (renderContext.renderType & 2) > 1;
        Log.d(tag, "isHDR " + hasFlag + " getRenderType  " + renderContext.renderType);
        return hasFlag;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        super.onFrameAvailable(surfaceTexture);
        glSurfaceView.requestRender();
    }
}
