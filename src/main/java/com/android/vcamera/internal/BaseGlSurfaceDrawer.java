/*
 * Base for GL frame drawers. It holds the source and surface sizes (both 1280x720 by default), a
 * flip flag and a frame-rate counter. drawFrame runs each frame as onBeforeDraw, onDraw,
 * onAfterDraw; those hooks are empty here and are filled in by subclasses.
 */
package com.android.vcamera.internal;

public abstract class BaseGlSurfaceDrawer {
    protected static final String TAG = "BaseTvuGLSurfaceDrawer";

    protected int sourceWidth = 1280, sourceHeight = 720;
    protected int surfaceWidth = 1280, surfaceHeight = 720;
    protected int lastFps = 0;
    protected boolean filterFlipped = false;
    /**
     * These hold the counter state between updateFps calls; lastFps is the value that getFps
     * exposes.
     */
    private long lastFpsTime = 0;
    private int frameCount = 0;

    public abstract void initialize();

    public abstract void release();

    protected void onInit() {
    }

    protected void prepare() {
    }

    public boolean isFilterFlipped() {
        return filterFlipped;
    }

    public String getName() {
        return "Base";
    }

    public String getShaderSource() {
        return null;
    }

    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public int getFps() {
        return lastFps;
    }

    /**
     * drawFrame does not call updateFps, so lastFps changes only when a subclass calls updateFps
     * itself.
     */
    public void drawFrame(int textureId) {
        onBeforeDraw();
        onDraw(textureId);
        onAfterDraw();
    }

    protected void onBeforeDraw() {
    }

    protected void onDraw(int textureId) {
    }

    protected void onAfterDraw() {
    }

    /**
     * Call this once per frame. The call that crosses one second of System.nanoTime publishes the
     * number of calls since the previous crossing to lastFps, counting neither crossing call, and
     * then restarts from zero. For example, a crossing call followed by 30 more calls and then
     * another crossing call publishes 30.
     */
    protected void updateFps() {
        long time = System.nanoTime();
        if (time - lastFpsTime >= 1_000_000_000L) {
            Logger4.debug(TAG, "Video fps:" + frameCount);
            lastFpsTime = time;
            lastFps = frameCount;
            frameCount = 0;
        } else frameCount++;
    }
}
