package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer of camera frames: draws each frame of the input surface through frameBuffer and,
 * while recording, queues it to the encode processor. Subclasses set handler and build frameBuffer
 * in initGl.
 */
public abstract class BaseGlRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    public final String tag = getClass().getSimpleName();
    public final RenderContext renderContext;
    public Handler handler;
    public InputCameraSurface surfaceHelper;
    public FilterChain renderNodes;
    public OutputEncodeProcessor encodeProcessor;
    public ExternalTextureProgram frameBuffer;
    public final float[] viewMatrix = new float[16];
    public final float[] texMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /**
     * Told of the first frame and of the input surface.
     */
    public RecorderCallback frameListener;
    /**
     * GL handle of the last onSurfaceCreated, replayed when the surface is recreated.
     */
    public GL10 surface;
    /**
     * Last type given by setRenderType; the bits have the meaning of RenderContext.renderType.
     */
    public int renderType;
    public volatile boolean stopRequested;
    public volatile boolean releasing;
    public volatile boolean released;
    /**
     * 3 while the renderer is being released.
     */
    public volatile int renderState;
    private boolean firstFrameReported;

    public BaseGlRenderer(RenderContext renderContext) {
        this.renderContext = renderContext;
        this.renderType = renderContext.renderType;
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surface = gl;
        initGl(config);
    }

    public void initGl(EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        if (surfaceHelper == null) {
            surfaceHelper = new InputCameraSurface();
            surfaceHelper.create(renderContext.viewSize, this, null);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (released || releasing || surfaceHelper == null || frameBuffer == null) {
            return;
        }
        SurfaceTexture surfaceTexture = surfaceHelper.surfaceTexture;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The quad already fills the view, so the vertex matrix stays the identity.
        frameBuffer.drawFrame(surfaceHelper.getTextureId(), mvpMatrix, texMatrix, 1f);
        OutputEncodeProcessor processor = encodeProcessor;
        if (processor != null && !stopRequested) {
            processor.queueFrame(surfaceHelper.getTextureId(), texMatrix, mvpMatrix, 1f, surfaceTexture.getTimestamp());
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!firstFrameReported) {
            firstFrameReported = true;
            RecorderCallback listener = frameListener;
            if (listener != null) {
                listener.onFirstFrameAvailable();
            }
        }
    }

    public boolean isHdr() {
        return (renderType & 2) != 0;
    }

    public void setRenderType(int type) {
        renderType = type;
    }

    public void setRotation(int rotation) {
        renderContext.rotation = rotation;
        OutputEncodeProcessor processor = encodeProcessor;
        if (processor != null) {
            processor.rotation = rotation;
        }
    }

    public void setEncodeSize(Size size) {
        renderContext.encodeSize = size;
    }

    /**
     * Starts encoding into surface (and slaveInputSurface, when given) on the GL thread, sharing its context.
     */
    public void setVideoEncoder(Surface surface, Surface slaveInputSurface) {
        stopRequested = false;
        queueEvent(() -> {
            if (stopRequested || released || releasing) {
                return;
            }
            Size encodeSize = renderContext.encodeSize;
            OutputEncodeProcessor processor = OutputEncodeProcessor.create(
                    encodeSize.getHeight() / (float) encodeSize.getWidth(),
                    encodeSize.getWidth(), encodeSize.getHeight(), renderNodes, renderContext.context);
            processor.rotation = renderContext.rotation;
            processor.setEglContext(EGL14.eglGetCurrentContext(), surfaceHelper.getTextureId(), surface, slaveInputSurface, isHdr());
            encodeProcessor = processor;
        });
    }

    public void stopVideoEncoder() {
        stopRequested = true;
        OutputEncodeProcessor processor = encodeProcessor;
        encodeProcessor = null;
        if (processor != null) {
            processor.release();
        }
    }

    public void setParameter(int index, Object value) {
        FilterChain chain = renderNodes;
        if (chain != null) {
            chain.setParameter(index, value);
        }
    }

    public void queueEvent(Runnable command) {
        handler.post(command);
    }

    /**
     * Frees the GL objects; runs on the GL thread.
     */
    public void release() {
        stopVideoEncoder();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (surfaceHelper != null) {
            surfaceHelper.release();
        }
        released = true;
    }
}
