/*
 * Renders camera frames from an external OES texture toward a video encoder on its own handler
 * thread. The constructor starts a thread named vEncodeRender, and that thread's handler runs the
 * encode setup. The view size is set to the encode size both at construction and whenever
 * setEncodeSize changes it. setupEncoder creates the camera input surface, whose callback posts a
 * size update to the handler and notifies the recorder callback. setVideoEncoder resets the shared
 * timestamp and the image cache, then posts initEncodeProcessor so the processor binds to the EGL
 * context current on the handler thread.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.android.opengl.util.PrintFps;
import com.vivo.graphicbuffer.EGLImageRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class EncoderRenderer extends BaseGlRenderer {

    public final String logTag = "EncoderRendererControl";

    public final RenderHelper helper = new RenderHelper();

    /**
     * Read once at class load from a system property, defaulting to 16.
     */
    public static final int BUFFER_COUNT;

    public final RecorderCallback recorderCallback;
    /**
     * Cleared by setVideoEncoder at the start of each new encoder session.
     */
    public boolean isEncoding = false;
    public EGLImageRender eglImageRender;

    /**
     * Handed to the input surface in setupEncoder, and closed and reopened by setVideoEncoder.
     */
    public final ImageCache imageCache;

    /**
     * Static, so it is shared by every instance; setVideoEncoder resets it to 0 before each new
     * encoder.
     */
    public static long lastTimestamp;

    static {
        int count = 16;
        String value = SystemProps.get("persist.vivo.camera.buffer_size", Integer.toString(16));
        // If the property is not an integer, for example "abc", parseInt throws and count stays
        // 16.
        try {
            count = Integer.parseInt(value);
        } catch (Exception e) {
            // an unparsable property keeps the default count
        }
        BUFFER_COUNT = count;
        lastTimestamp = 0L;
    }

    /**
     * The handler built here must exist before setupEncoder or setVideoEncoder run, since both
     * post to it.
     */
    public EncoderRenderer(RenderContext context, RecorderCallback recorderCallback) {
        super(context);
        new PrintFps();
        Log.d(logTag, "EncoderRendererControl context " + context + " CACHE_COUNT " + BUFFER_COUNT);
        HandlerThread handlerThread = new HandlerThread("vEncodeRender");
        handlerThread.start();
        handler = new EncodeRenderHandler(this, handlerThread.getLooper());
        this.recorderCallback = recorderCallback;
        RenderContext renderContext = this.renderContext;
        // Points the view size at the same Size object as the encode size, so drawing uses the
        // encoder's dimensions.
        renderContext.viewSize = renderContext.encodeSize;
        imageCache = new ImageCache();
    }

    @Override
    public final void setEncodeSize(Size size) {
        super.setEncodeSize(size);
        RenderContext renderContext = this.renderContext;
        renderContext.viewSize = renderContext.encodeSize;
        // The surface helper is told the new size as well; otherwise it would keep the old preview
        // size.
        this.surfaceHelper.setPreviewSize(renderContext.viewSize);
        Log.d(logTag, "reset size " + size);
    }

    @Override
    public final void initGl(EGLConfig eGLConfig) {
        Log.d(logTag, " onSurfaceCreated start ");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.surfaceHelper.getTextureId());
        Log.d(logTag, " onSurfaceCreated " + this.surfaceHelper.getTextureId());
        GlUtil.checkGlError("glBindTexture GL_TEXTURE_EXTERNAL_OES ");
        // The second group of integer calls is applied last, so the final state is linear min and
        // mag filtering with edges clamped on both axes.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("glBindTexture GL_TEXTURE_2D ");
        ExternalTextureProgram glFilter;
        // The 3D LUT node is chosen only when HDR is on and the LUT flag is set; every other case
        // uses a plain GlFilter.
        if (!isHdr() || !RenderNodeLut3d.sNeedEnableUsing3dLut) {
            glFilter = new GlFilter();
        } else {
            Context context = this.renderContext.context;
            glFilter = new RenderNodeLut3d(context);
        }
        this.frameBuffer = glFilter;
        this.frameBuffer.initLocations();
        // Places the eye at z=5 looking at the origin, with +Y as up.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    @Override
    public final void setVideoEncoder(Surface surface, Surface slaveInputSurface) {
        lastTimestamp = 0;
        // Closing the cache and then clearing its closed flag reopens it for the new session;
        // message 10 is then sent after a 10 ms delay.
        imageCache.close();
        this.isEncoding = false;
        this.imageCache.closed = false;
        this.handler.sendEmptyMessageDelayed(10, 10L);
        // Posted to the handler so initEncodeProcessor runs on the handler's thread and captures
        // that thread's EGL context.
        this.handler.post(() -> {
            this.initEncodeProcessor(surface, slaveInputSurface);
        });
    }

    public final void initEncodeProcessor(Surface surface, Surface slaveInputSurface) {
        // The first argument is height divided by width; for example, 1920x1080 gives 1080 / 1920
        // = 0.5625.
        this.encodeProcessor = OutputEncodeProcessor.create(
                renderContext.encodeSize.getHeight() / (float) renderContext.encodeSize.getWidth(),
                renderContext.encodeSize.getWidth(),
                renderContext.encodeSize.getHeight(),
                renderNodes, renderContext.context);
        int rotation = renderContext.rotation;
        Log.d("OutputEncodeProcessor", " setRotatoin " + rotation);
        this.encodeProcessor.rotation = rotation;

        OutputEncodeProcessor outputEncodeProcessor = this.encodeProcessor;
        if (outputEncodeProcessor != null) {

            // eglGetCurrentContext returns the context bound to the calling thread, which is why
            // this method is reached through handler.post.
            outputEncodeProcessor.setEglContext(EGL14.eglGetCurrentContext(),
                    this.surfaceHelper.getTextureId(), surface, slaveInputSurface,
                    isHdr());
        }
    }

    /**
     * Creates a new input surface on each call; the callback receives the surface and its size,
     * and passes height before width to SurfaceCreatedRunnable.
     */
    public final void setupEncoder() {
        this.surfaceHelper = new InputCameraSurface();
        RenderContext renderContext = this.renderContext;
        int contextId = renderContext.contextId;
        this.surfaceHelper.init(renderContext.encodeSize, isHdr(), this.handler,
                this.imageCache, (surface, width, height) -> {
                    this.handler.post(new SurfaceCreatedRunnable(this, height, width));
                    this.recorderCallback.onSurfaceChanged(surface, width, height);
                });
    }

    @Override
    public final void onDrawFrame(GL10 gl10) {
        // Drawing is left entirely to the base renderer.
        super.onDrawFrame(gl10);
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
