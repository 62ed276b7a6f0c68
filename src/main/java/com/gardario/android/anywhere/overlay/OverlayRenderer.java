/*
 * Holds the live state of one overlay while it is drawn: its configuration and OverlaySource, its
 * placement (region, surfaceRegion, scale, alpha), the GL texture id and SurfaceTexture, the view
 * being captured, and the future of a task run on its own single-thread executor. Frame bitmaps
 * move through two bounded queues, back and front. prefillBuffers seeds the back queue, the offer
 * and poll methods move bitmaps without blocking, and clearBuffers recycles everything still
 * queued.
 */
package com.gardario.android.anywhere.overlay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;

import com.android.vcamera.internal.BaseOverlayView;
import com.gardario.android.anywhere.NamedThreadFactory;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class OverlayRenderer {
    private BaseOverlayView config;
    private OverlaySource source;
    /**
     * A 480 by 360 pixel region from the origin until setRegion replaces it; setters keep the
     * caller's object itself, so later edits to it show through here.
     */
    private Rect region = new Rect(0, 0, 480, 360);
    float scale = 1.0f;
    private int textureId = -1;
    private float alpha = 1.0f;
    private TVUOverlayView view;
    SurfaceTexture texture;
    private ScheduledFuture<?> future;
    private OverlayAddDialog.OverlayViewMode viewMode = OverlayAddDialog.OverlayViewMode.VIEW_MODE_PREVIEW_AND_LIVE;
    private final int poolSize = 3;
    /**
     * Both queues have capacity poolSize (3): offer returns false instead of blocking once three
     * bitmaps are queued, and poll returns null when a queue is empty.
     */
    private BlockingQueue<Bitmap> backBuffers = new LinkedBlockingQueue<>(poolSize);
    private BlockingQueue<Bitmap>  frontBuffers = new LinkedBlockingQueue<>(poolSize);
    private RectF surfaceRegion = new RectF(0, 0, 480, 360);
    private boolean ready = false;

    /**
     * A core size of one means scheduled tasks run one at a time on a single thread named with the
     * webview-overlay prefix.
     */
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1,
            new NamedThreadFactory.Builder().setNamePrefix("webview-overlay").build());

    /**
     * Five (poolSize + 2); it is only stored and returned here and does not limit either queue.
     */
    private int bufferCount = poolSize + 2;

    public void setSurfaceRegion(RectF surfaceRegion) {
        this.surfaceRegion = surfaceRegion;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setView(TVUOverlayView view) {
        this.view = view;
    }

    public void setTexture(SurfaceTexture texture) {
        this.texture = texture;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public boolean offerFront(Bitmap item) {
        return frontBuffers.offer(item);
    }

    public boolean offerBack(Bitmap item) {
        return backBuffers.offer(item);
    }

    /**
     * Polls each queue until it returns null and recycles every bitmap taken, freeing their pixel
     * memory, so no queued bitmap may still be in use elsewhere when this runs.
     */
    public void clearBuffers() {
        Bitmap bitmap = pollBack();
        while (bitmap != null) {
            bitmap.recycle();
            bitmap = pollBack();
        }
        bitmap = pollFront();
        while (bitmap != null) {
            bitmap.recycle();
            bitmap = pollFront();
        }
        backBuffers.clear();
        frontBuffers.clear();
    }

    public float getAlpha() {
        return alpha;
    }

    public Bitmap pollFront() {
        return frontBuffers.poll();
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public Bitmap pollBack() {
        return backBuffers.poll();
    }

    /**
     * Hashes only the view, so renderers that share a view hash alike whatever their other state.
     */
    @Override
    public int hashCode() {
        return Objects.hash(view);
    }

    public BaseOverlayView getConfig() {
        return config;
    }

    public OverlaySource getSource() {
        return source;
    }

    public OverlayAddDialog.OverlayViewMode getViewMode() {
        return viewMode;
    }

    public Rect getRegion() {
        return region;
    }

    public RectF getSurfaceRegion() {
        return surfaceRegion;
    }

    public float getScale() {
        return scale;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public TVUOverlayView getView() {
        return view;
    }

    public SurfaceTexture getTexture() {
        return texture;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Creates poolSize ARGB_8888 bitmaps and offers them to the back queue; at 4 bytes per pixel a
     * 480 by 360 bitmap takes 691,200 bytes. Width and height must be positive or createBitmap
     * throws.
     */
    public void prefillBuffers(int width, int height) {
        for (int i = 0; i < poolSize; i++) {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            backBuffers.offer(bmp);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setConfig(BaseOverlayView config) {
        this.config = config;
    }

    public void setSource(OverlaySource source) {
        this.source = source;
    }

    public void setViewMode(OverlayAddDialog.OverlayViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }
}
