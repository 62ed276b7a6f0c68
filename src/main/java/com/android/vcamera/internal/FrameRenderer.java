/*
 * Draws camera frames on a GLSurfaceView. updateFrame copies a raw YUV frame into luma and chroma
 * byte buffers sized to the frame and requests a render. onDrawFrame, on the GL thread, uploads
 * those buffers through a shader program chosen by pixel layout and draws at the surface size
 * recorded by onSurfaceChanged. A static paused flag, shared by every instance, switches drawing
 * to an overlay that shows a shared texture; each new frame clears it. Renderers for each path are
 * built lazily on first use and dropped when the GL surface is recreated.
 */
package com.android.vcamera.internal;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.overlay.OverlayRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameRenderer implements GLSurfaceView.Renderer {
    static {
        fps = 0L;
        paused = new AtomicBoolean(false);
    }

    public FrameRenderer(final GLSurfaceView surfaceView) {
        // Start values until the first frame. -1 marks rotation, orientation and layout as
        // unknown, and the width and height are replaced by setVideoSize or updateFrame.
        this.videoWidth = -1;
        this.videoHeight = 1;
        this.lastFrameTimeNs = 0L;
        this.frameCount = 0L;
        this.rotation = -1;
        this.orientation = -1;
        this.pixelLayout = -1;
        this.surfaceView = surfaceView;
    }

    public static boolean isPaused() {
        return FrameRenderer.paused.get();
    }

    /**
     * Drops every renderer reference so onDrawFrame rebuilds each one in the current GL context on
     * its next use. Only the overlay drawer gets an explicit release call.
     */
    private void releasePrograms() {
        this.semiPlanarProgramA = null;
        this.semiPlanarProgramB = null;
        this.fallbackProgram = null;
        this.filterProgram = null;
        this.planarProgram = null;
        if (this.overlayRenderer != null) {
            this.overlayRenderer.release();
            this.overlayRenderer = null;
        }
    }

    public static void setPaused(final boolean isPaused) {
        FrameRenderer.paused.set(isPaused);
    }

    public void release() {
        this.releasePrograms();
    }

    /**
     * Records the dimensions, hands the view's context to CaptureManager when one exists, and
     * resizes the overlay's source. The luma buffer keeps its old size, so YUV drawing stops at
     * the size check until a frame of these dimensions arrives.
     */
    public void setVideoSize(final int videoWidth, final int videoHeight) {
        Logger4.debug("FrameRenderManager", "setVideo Width * Height = " + videoWidth + "*" + videoHeight);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (CaptureManager.getInstance() != null) {
            CaptureManager.getInstance().attachContext(this.surfaceView.getContext());
        }
        if (this.overlayRenderer != null) {
            this.overlayRenderer.setSourceSize(videoWidth, videoHeight);
        }
    }

    public void updateFrame(final MediaPacket.RawFrame rawFrame) {
        try {
            this.videoHeight = rawFrame.frameHeight;
            this.videoWidth = rawFrame.frameWidth;
            // A new frame leaves paused mode, so the next draw takes the YUV path instead of the
            // overlay.
            setPaused(false);
            // Luma byte count. A 1280x720 frame gives 921600, and its chroma needs half as much
            // again, 460800 bytes.
            final int n = rawFrame.frameWidth * rawFrame.frameHeight;
            // Buffers are reallocated only when the frame size changes; otherwise they are reused.
            if (this.yBuffer == null || this.yBuffer.capacity() != n) {
                this.yBuffer = ByteBuffer.allocate(n);
            }
            ((Buffer) this.yBuffer).clear();
            // The frame's cameraId, colorFormat and type are stored. Later they are passed to
            // setRotation, used to choose the layout, and passed to setOrientation.
            this.rotation = rawFrame.cameraId;
            this.pixelLayout = rawFrame.colorFormat;
            this.orientation = rawFrame.type;
            // Frames shorter than 1.5 times the luma size are skipped without copying or
            // requesting a render.
            if (rawFrame.inUseBuffer.length >= n * 3 / 2) {
                this.yBuffer.put(rawFrame.inUseBuffer, 0, n);
                // Layouts 0 and 1 are planar, with separate U and V planes. Any other value is
                // treated as one interleaved chroma plane.
                if (this.pixelLayout != 1 && this.pixelLayout != 0) {
                    // Semi-planar: interleaved chroma plane follows the luma plane
                    if (this.uvBuffer == null || this.uvBuffer.capacity() != n / 2) {
                        this.uvBuffer = ByteBuffer.allocate(n / 2);
                    }
                    ((Buffer) this.uvBuffer).clear();
                    // For 1280x720 this copies 460800 bytes starting at offset 921600.
                    this.uvBuffer.put(rawFrame.inUseBuffer, n, n >> 1);
                }
                else {
                    // Planar: two quarter-size chroma planes, order depends on the layout
                    if (this.uBuffer == null || this.uBuffer.capacity() != n / 4) {
                        this.uBuffer = ByteBuffer.allocate(n / 4);
                    }
                    if (this.vBuffer == null || this.vBuffer.capacity() != n / 4) {
                        this.vBuffer = ByteBuffer.allocate(n / 4);
                    }
                    ((Buffer) this.uBuffer).clear();
                    ((Buffer) this.vBuffer).clear();
                    // Layout 1 stores U first at offset n and then V at 5n/4; layout 0 stores V
                    // first. For 1280x720 each plane is 230400 bytes and the second starts at
                    // 1152000.
                    if (rawFrame.colorFormat == 1) {
                        this.uBuffer.put(rawFrame.inUseBuffer, n, n >> 2);
                        this.vBuffer.put(rawFrame.inUseBuffer, n * 5 >> 2, n >> 2);
                    }
                    else {
                        this.vBuffer.put(rawFrame.inUseBuffer, n, n >> 2);
                        this.uBuffer.put(rawFrame.inUseBuffer, n * 5 >> 2, n >> 2);
                    }
                }
                // Requested only after all planes have been copied.
                this.surfaceView.requestRender();
            }
        }
        catch (IndexOutOfBoundsException ex) {
            Logger4.printError(ex.getMessage());
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl10) {
        final long nanoTime = System.nanoTime();
        // Counts frames drawn in each window of at least one second. The draw that closes a window
        // publishes the count to fps and is not itself counted, so 30 draws per second report
        // about 29.
        if (nanoTime - this.lastFrameTimeNs >= 1000000000L) {
            this.lastFrameTimeNs = nanoTime;
            FrameRenderer.fps = this.frameCount;
            this.frameCount = 0L;
        }
        else {
            ++this.frameCount;
        }
        try {
            // Latches the newest camera image into its texture, preferring the PlatformSelector
            // texture and falling back to CameraController5. Failures are logged and drawing
            // continues.
            if (PlatformSelector.getInstance().getSurfaceTexture() != null) {
                PlatformSelector.getInstance().getSurfaceTexture().updateTexImage();
            }
            else if (CameraController5.getInstance().getSurfaceTexture() != null) {
                CameraController5.getInstance().getSurfaceTexture().updateTexImage();
            }
        }
        catch (Exception ex) {
            Logger4.error("FrameRenderManager", "onDrawFrame: exception occur when update texture image, error = " + ex.getMessage());
        }
        // Idle overlay slots are drained here on the GL thread. Each slot's texture is deleted,
        // and its id, config and surface texture are cleared.
        while (!OverlayCaptureHelper.getInstance().getIdleSlots().isEmpty()) {
            final OverlayRenderer overlayRenderer = (OverlayRenderer) OverlayCaptureHelper.getInstance().getIdleSlots().poll();
            if (overlayRenderer != null) {
                GlUtil.deleteTexture(overlayRenderer.getTextureId());
                overlayRenderer.setTextureId(-1);
                if (overlayRenderer.getConfig() != null) {
                    overlayRenderer.getConfig().destroy();
                    overlayRenderer.setConfig(null);
                }
                if (overlayRenderer.getTexture() != null) {
                    overlayRenderer.getTexture().release();
                    overlayRenderer.setTexture(null);
                }
            }
        }
        // While paused, the overlay drawer is created on first use with the current surface and
        // video sizes and draws the shared camera texture. The YUV buffers are ignored.
        if (isPaused()) {
            if (this.overlayRenderer == null) {
                (this.overlayRenderer = new OverlayFrameDrawer()).initialize();
                this.overlayRenderer.setSurfaceSize(this.surfaceWidth, this.surfaceHeight);
                this.overlayRenderer.setSourceSize(this.videoWidth, this.videoHeight);
            }
            this.overlayRenderer.drawFrame(Camera2Preview.sharedTextureId);
            return;
        }
        if (this.yBuffer != null) {
            // The luma buffer must match the current video size. After setVideoSize changes the
            // dimensions it does not, and the draw is skipped with an error log.
            if (this.yBuffer.capacity() != this.videoWidth * this.videoHeight) {
                Logger4.error("FrameRenderManager", "onDrawFrame: wrong data size, buffer y capacity = " + this.yBuffer.capacity() + ", mVideoWidth = " + this.videoWidth + ", mVideoHeight = " + this.videoHeight);
                return;
            }
            // The same layout test as in updateFrame picks the shader. Positions are rewound to 0
            // because the copies left them at the end of each buffer.
            if (this.pixelLayout != 1 && this.pixelLayout != 0) {
                ((Buffer) this.yBuffer).position(0);
                ((Buffer) this.uvBuffer).position(0);
                // Layout 2 uses the NV21 shader and ignores orientation. Other semi-planar layouts
                // use the NV12 shader and also apply orientation.
                if (this.pixelLayout == 2) {
                    if (this.semiPlanarProgramB == null) {
                        (this.semiPlanarProgramB = new TextureYuvRenderer(this.surfaceView.getResources())).initProgram(GlUtil.yuv420spVertex, GlUtil.nv21ToRgbFragment);
                        this.semiPlanarProgramB.allocateTextures();
                    }
                    this.semiPlanarProgramB.setYData(this.yBuffer);
                    this.semiPlanarProgramB.setUvData(this.uvBuffer);
                    this.semiPlanarProgramB.setRotation(this.rotation);
                    this.semiPlanarProgramB.drawFrame(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
                    return;
                }
                if (this.semiPlanarProgramA == null) {
                    (this.semiPlanarProgramA = new TextureYuvRenderer(this.surfaceView.getResources())).initProgram(GlUtil.yuv420spVertex, GlUtil.nv12ToRgbFragment);
                    this.semiPlanarProgramA.allocateTextures();
                }
                this.semiPlanarProgramA.setYData(this.yBuffer);
                this.semiPlanarProgramA.setUvData(this.uvBuffer);
                this.semiPlanarProgramA.setRotation(this.rotation);
                this.semiPlanarProgramA.setOrientation(this.orientation);
                this.semiPlanarProgramA.drawFrame(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
            }
            else {
                ((Buffer) this.yBuffer).position(0);
                ((Buffer) this.uBuffer).position(0);
                ((Buffer) this.vBuffer).position(0);
                // Planar layouts share one I420 program. updateFrame has already put the U and V
                // planes into their own buffers, so layouts 0 and 1 draw alike.
                if (this.planarProgram == null) {
                    (this.planarProgram = new TextureI420Renderer(this.surfaceView.getResources())).initProgram(GlUtil.yuv420spVertex, GlUtil.i420ToRgbFragment);
                    this.planarProgram.allocateTextures();
                }
                this.planarProgram.setYData(this.yBuffer);
                this.planarProgram.setUData(this.uBuffer);
                this.planarProgram.setVData(this.vBuffer);
                this.planarProgram.drawFrame(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl10, final int surfaceWidth, final int surfaceHeight) {
        Logger4.debug("FrameRenderManager", "[FrameRenderer]onSurfaceChanged width * height = " + surfaceWidth + " * " + surfaceHeight);
        // Dropping the luma buffer blocks YUV drawing until the next updateFrame allocates a new
        // one for the frame size.
        if (this.yBuffer != null) {
            ((Buffer) this.yBuffer).clear();
            this.yBuffer = null;
        }
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        // The viewport covers the whole surface, and the renderers receive the same size on each
        // draw.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        if (this.overlayRenderer != null) {
            this.overlayRenderer.setSurfaceSize(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        Logger4.debug("FrameRenderManager", "onSurfaceCreated");
        // A created surface comes with a new GL context, so renderers built in the old one are
        // dropped and rebuilt lazily.
        this.releasePrograms();
    }

    private static final String TAG = "FrameRenderManager";
    private static final AtomicBoolean paused;
    public static long fps;
    private TextureRenderer fallbackProgram;
    private TextureRenderer filterProgram;
    private TextureRenderer planarProgram;
    private TextureRenderer semiPlanarProgramA;
    private TextureRenderer semiPlanarProgramB;
    private GLSurfaceView surfaceView;
    private ByteBuffer uBuffer;
    private ByteBuffer uvBuffer;
    private ByteBuffer vBuffer;
    private int videoHeight;
    private int videoWidth;
    private ByteBuffer yBuffer;
    private int surfaceHeight;
    private int surfaceWidth;
    private OverlayFrameDrawer overlayRenderer;
    private long lastFrameTimeNs;
    private long frameCount;
    private int rotation;
    private int orientation;
    /**
     * Layout code from the frame's colorFormat: 0 and 1 are planar, anything else is semi-planar,
     * and 2 selects the NV21 shader.
     */
    private int pixelLayout;
}
