/*
 * Manages up to six overlay sources drawn over a camera surface, pairing each slot index with a
 * saved OverlaySource and an OverlayRenderer that holds the source's view, region and bitmaps. A
 * click on a source either adds a view into the OverlayFrameLayout and starts capture, or releases
 * that slot. Sources not in preview view mode and of a type other than 0 or 1 get a scheduled task
 * that redraws the view's content into a free bitmap and offers it to the renderer. The source
 * list is stored as JSON in shared preferences, and an event is posted on the event bus whenever
 * the overall running state flips. Adding an overlay does nothing but log until
 * setOverlayFrameLayout has been called.
 */
package com.gardario.android.anywhere.overlay;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.OverlayHolder;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.Logger4;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class OverlayCaptureHelper {
    /**
     * Number of capture slots and of default sources; slot ids passed to the public methods index
     * captureSlots directly, so they must lie in 0..5.
     */
    public static final int BITMAP_POOL_SIZE = 6;
    /**
     * Indexed by slot id; a released slot is replaced by a fresh renderer at the same index, so
     * the list keeps its size.
     */
    private final List<OverlayRenderer> captureSlots;
    /**
     * Renderers taken out of captureSlots on release are appended here; nothing in this class
     * removes them again.
     */
    private final Queue<OverlayRenderer> idleSlots;
    /**
     * Filled by loadSourceList in the constructor, which leaves it non-null on every path that
     * returns normally.
     */
    private List<OverlaySource> sourceList;
    private final String TAG = "OverlayCaptureHelper";
    private OverlayFrameLayout overlayFrameLayout;
    private SharedPreferences preferences;
    private Gson gson;
    private Location location;

    public OverlayCaptureHelper() {
        captureSlots = new ArrayList<>(BITMAP_POOL_SIZE);
        idleSlots = new LinkedList<>();
        for (int i = 0; i < BITMAP_POOL_SIZE; i++) {
            captureSlots.add(new OverlayRenderer());
        }
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = BaseUtils.getApplication().getSharedPreferences("source_item_preference", 0);
        gson = new Gson();
        // Must run last, because it reads through preferences and gson, which are assigned just
        // above.
        loadSourceList();
    }

    /**
     * The holder class is loaded only on first use of getInstance, so the JVM builds the singleton
     * lazily and at most once even across threads.
     */
    private static class InstanceHolder {
        private static final OverlayCaptureHelper INSTANCE = new OverlayCaptureHelper();

        static OverlayCaptureHelper getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static OverlayCaptureHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public enum OverlayEvent {
        OverlayRunningStart, OverlayRunningStop,
        BeautyRunningStart, BeautyRunningStop;
    }

    /**
     * The running and stopped events are derived by comparing this result before and after a
     * change.
     */
    private boolean hasRunningSource() {
        for (OverlayRenderer item : captureSlots) {
            OverlaySource overlaySource = item.getSource();
            if (overlaySource != null && overlaySource.isUsing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the view for the source, works out its on-screen region, starts capture into the
     * slot, then adds the view and marks the source as in use.
     */
    private void addOverlay(OverlaySource source, int slot) {
        if (overlayFrameLayout == null) {
            Logger4.error(TAG, "OverlayFrameLayout == null !");
            return;
        }

        TVUOverlayView overlayView = new TVUOverlayView(overlayFrameLayout.getContext(), source);
        int paddingValue = (int) overlayView.getBorderPaddingPx();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                overlayFrameLayout.getDefaultChildWidth(),
                overlayFrameLayout.getDefaultChildHeight());
        int sourceType = source.getType();
        // Type 2 uses a fixed 260x40 dp bar instead of the layout's default 320x220 dp child size.
        if (sourceType == 2) {
            params.width = DensityUtils.dp2px(BaseUtils.getApplication(), 260f);
            params.height = DensityUtils.dp2px(BaseUtils.getApplication(), 40f);
        }

        overlayView.setAlpha(source.getAlpha());
        overlayView.setTranslationZ(source.getZOrder());

        Rect region = source.getRegionInSurface();
        // On first use, a type 2 source is pinned to the bottom-left corner and any other type is
        // centred; for example, a layout 1080 wide with an 840 wide child gives left (1080-840)>>1
        // = 120 and right (1080+840)>>1 = 960.
        if (region == null) {
            //init region for first time use
            region = new Rect();
            if (sourceType == 2) {
                region.left = 0;
                region.right = params.width;
                region.top = overlayFrameLayout.getHeight() - params.height;
                region.bottom = overlayFrameLayout.getHeight();
            } else {
                region.left = (overlayFrameLayout.getWidth() - params.width) >> 1;
                region.right = (overlayFrameLayout.getWidth() + params.width) >> 1;
                region.top = (overlayFrameLayout.getHeight() - params.height) >> 1;
                region.bottom = (overlayFrameLayout.getHeight() + params.height) >> 1;
            }
            source.setRegionInSurface(region);

            //resize for the border
            params.width = region.width() + paddingValue * 2;
            params.height = region.height() + paddingValue * 2;
        } else {
            //resize for the border
            params.width = region.width() + paddingValue * 2;
            params.height = region.height() + paddingValue * 2;
        }
        overlayView.setScaleX(source.getScale());
        overlayView.setScaleY(source.getScale());
        overlayView.setTranslationX(region.left - paddingValue);
        overlayView.setTranslationY(region.top - paddingValue);

        // Capture is set up before the view is added and before the using flag is set, so
        // hasRunningSource sees the source only once its slot is filled.
        startCapture(source, overlayView, region, source.getFps(), slot);

        overlayFrameLayout.addOverlayView(overlayView, params);
        source.setUsing(true);
    }

    /**
     * Takes a bitmap from the back of the renderer, draws the view's content into it, and offers
     * it at the front; the slot is marked not ready while this happens.
     */
    private void drawToBitmap(OverlayRenderer slot) {
        Bitmap freeOne = slot.pollBack();
        if (freeOne == null) {
            Logger4.error(TAG, "no free bitmap");
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                slot.getView().getLayoutParams();
        // A bitmap whose size no longer matches the view's layout params, less the border
        // padding, is recycled and not handed on, so this frame is skipped.
        int borderPadding = (int) slot.getView().getBorderPaddingPx();
        if (freeOne.getWidth() != layoutParams.width - borderPadding * 2 ||
                freeOne.getHeight() != layoutParams.height - borderPadding * 2) {
            freeOne.recycle();
            return;
        }
        System.currentTimeMillis();

        View content = slot.getView().getContentView();
        slot.setReady(false);
        freeOne.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(freeOne);
        // Shifting by the negative scroll offset puts the visible, scrolled part of the content at
        // the bitmap's origin.
        canvas.translate(-content.getScrollX(), -content.getScrollY());
        content.draw(canvas);

        slot.offerFront(freeOne);
    }

    /**
     * Exceptions are caught here because, with scheduleAtFixedRate, an uncaught exception would
     * cancel every later run of the task.
     */
    private void drawSlotFromTimer(OverlayRenderer slot) {
        try {
            drawToBitmap(slot);
        } catch (Exception e) {
            Logger4.error(TAG, "overlay: " + e.getMessage());
        }
    }

    private void drawSlotOnce(OverlayRenderer slot) {
        try {
            drawToBitmap(slot);
        } catch (Exception e) {
            Logger4.error(TAG, "overlay: " + e.getMessage());
        }
    }

    /**
     * Acts only on a source that is in use: it cancels the draw task with interruption, detaches
     * the view, drops the buffers and moves the old renderer to the idle queue.
     */
    private void releaseSource(OverlaySource source, OverlayRenderer slot, int slotId) {
        if (source.isUsing()) {
            source.setUsing(false);
            if (slot.getFuture() != null) {
                slot.getFuture().cancel(true);
            }
            if (overlayFrameLayout != null) {
                overlayFrameLayout.removeView(slot.getView());
            }
            slot.setView(null);
            slot.clearBuffers();

            // The fresh renderer has no source, so a later click on the same source at this index
            // counts as an add rather than a release.
            captureSlots.set(slotId, new OverlayRenderer());

            getIdleSlots().add(slot);
        }
    }

    /**
     * Returns at once below API 26, leaving the slot unchanged; otherwise it copies the region
     * into the slot and records where it appears once scaled.
     */
    public void startCapture(OverlaySource source, TVUOverlayView tvuView, Rect region, int fps, int slotId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        OverlayRenderer slot = captureSlots.get(slotId);
        slot.setSource(source);
        slot.setView(tvuView);
        Rect tRegion = new Rect(region);
        slot.setRegion(tRegion);
        slot.setViewMode(source.getViewMode());
        RectF surfaceRegion = new RectF(tRegion);
        float scale = tvuView.getScaleX();
        // Scaling happens around the view's centre; a region of 100x50 at (10,20) with scale 2
        // becomes 200x100 at (-40,-5), extending to (160,95).
        if (Float.compare(scale, 1f) != 0) {
            float newW = region.width() * scale;
            float newH = region.height() * scale;
            float newLeft = region.left - (newW - region.width()) / 2;
            float newTop = region.top - (newH - region.height()) / 2;
            surfaceRegion.set(newLeft, newTop, newLeft + newW, newTop + newH);
        }
        slot.setSurfaceRegion(surfaceRegion);
        // The buffer count follows the frame rate, and updateSource compares against it to detect
        // a changed fps.
        slot.setBufferCount(fps);
        // Preview mode and types 0 and 1 get no draw timer; types 0 and 1 are fed through the
        // slot's SurfaceTexture instead, as updateViewParam shows.
        if (source.getViewMode() == OverlayAddDialog.OverlayViewMode.VIEW_MODE_PREVIEW ||
                source.getType() == 0 ||
                source.getType() == 1) {
            return;
        }
        slot.prefillBuffers(region.width(), region.height());
        // Redraws every 1000/fps ms after a 100 ms delay, for example every 40 ms at 25 fps; fps
        // must be between 1 and 1000, since 0 divides by zero and values above 1000 give a zero
        // period, which the executor rejects.
        slot.setFuture(
                slot.getExecutor().scheduleAtFixedRate(() -> drawSlotFromTimer(slot),
                        100, 1000 / fps, TimeUnit.MILLISECONDS)
        );
    }

    public Location getLocation() {
        return location;
    }

    public OverlayFrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public List<OverlaySource> getSourceList() {
        return sourceList;
    }

    public Queue<OverlayRenderer> getIdleSlots() {
        return idleSlots;
    }

    public List<OverlayRenderer> getCaptureSlots() {
        return captureSlots;
    }

    public boolean isRunning() {
        return hasRunningSource();
    }

    /**
     * On a successful parse, every using flag is cleared, because no views or renderers exist for
     * freshly loaded sources; a missing key or bad JSON falls back to six blank sources, but only
     * when no list was loaded before.
     */
    public void loadSourceList() {
        String listJson = preferences.getString("overlay_source_item_list", null);

        if (listJson != null) {
            Logger4.debug(TAG, "initDataList: " + listJson);
            try {
                OverlayHolder holder = gson.fromJson(listJson, OverlayHolder.class);
                sourceList = holder.getOverlays();
                for (OverlaySource source : sourceList) {
                    source.setUsing(false);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (sourceList == null) {
            sourceList = new ArrayList<>();
            for (int i = 0; i < BITMAP_POOL_SIZE; i++) {
                sourceList.add(new OverlaySource());
            }
        }
    }

    /**
     * Toggles the source: if this slot already holds the same instance it is released, otherwise
     * the source is added into the slot.
     */
    public void onSourceClicked(OverlaySource source, int slotId) {
        boolean previousRunning = hasRunningSource();
        OverlayRenderer slot = captureSlots.get(slotId);
        Logger4.debug(TAG, "onSourceClicked !" + source);
        if (slot.getSource() == source) {
            releaseSource(source, slot, slotId);
        } else {
            //add overlay
            addOverlay(source, slotId);
        }
        boolean afterRunning = hasRunningSource();
        // XOR is true only when the running state changed; for example, false before and true
        // after posts OverlayRunningStart.
        boolean eventGenerate = previousRunning ^ afterRunning;
        Logger4.debug(TAG, "onSourceClicked after !" + afterRunning + ", " + eventGenerate);
        if (eventGenerate) {
            postEvent(previousRunning ? OverlayEvent.OverlayRunningStop : OverlayEvent.OverlayRunningStart);
        }
    }

    /**
     * Releases only when this slot holds this exact instance, then posts the same change events as
     * a click.
     */
    public void onSourceDeleted(OverlaySource source, int slotId) {
        OverlayRenderer slot = captureSlots.get(slotId);
        Logger4.debug(TAG, "onSourceDeleted !" + source);
        boolean previousRunning = hasRunningSource();
        if (slot.getSource() == source) {
            releaseSource(source, slot, slotId);
        }

        boolean afterRunning = hasRunningSource();
        boolean eventGenerate = previousRunning ^ afterRunning;
        Logger4.debug(TAG, "onSourceDeleted after !" + afterRunning + ", " + eventGenerate);
        if (eventGenerate) {
            postEvent(previousRunning ? OverlayEvent.OverlayRunningStop : OverlayEvent.OverlayRunningStart);
        }
    }

    /**
     * apply writes asynchronously; the using flags are saved too, but loadSourceList clears them
     * on the next load.
     */
    public void saveSourceList() {
        OverlayHolder holder = new OverlayHolder();
        holder.setOverlays(sourceList);
        preferences.edit()
                .putString("overlay_source_item_list", gson.toJson(holder, OverlayHolder.class))
                .apply();
    }

    /**
     * Events are dropped silently when the bus has not been created.
     */
    public void postEvent(OverlayEvent overlayEvent) {
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(overlayEvent);
        }
    }

    public void setOverlayFrameLayout(OverlayFrameLayout overlayFrameLayout) {
        this.overlayFrameLayout = overlayFrameLayout;
    }

    /**
     * Repeats releaseSource for every slot whose source is in use, and posts OverlayRunningStop
     * even when nothing was running.
     */
    public void stopAll() {
        OverlayRenderer slot;
        OverlaySource source;
        for (int i = 0; i < captureSlots.size(); i++) {
            slot = captureSlots.get(i);
            if (slot == null) continue;
            source = slot.getSource();
            if (source == null || !source.isUsing()) continue;

            source.setUsing(false);
            if (slot.getFuture() != null) {
                slot.getFuture().cancel(true);
            }
            if (overlayFrameLayout != null) {
                overlayFrameLayout.removeView(slot.getView());
            }
            slot.setView(null);
            slot.clearBuffers();

            captureSlots.set(i, new OverlayRenderer());

            getIdleSlots().add(slot);
        }
        postEvent(OverlayEvent.OverlayRunningStop);
    }

    /**
     * Besides storing the location, it resets the content of every in-use type 2 view to an empty
     * string.
     */
    public void setLocation(Location location) {
        this.location = location;

        OverlaySource source;
        for (OverlayRenderer item : captureSlots) {
            source = item.getSource();
            if (source != null && source.isUsing()) {
                if (source.getType() == 2) {
                    item.getView().setContent("");
                }
            }
        }
    }

    /**
     * Finds the slot holding this exact instance and applies the new z order and alpha; the draw
     * task restarts only when the fps, the view mode or the content changed.
     */
    public void updateSource(OverlaySource source) {
        OverlayRenderer slot = null;
        for (OverlayRenderer item : captureSlots) {
            if (item.getSource() == source) {
                slot = item;
                break;
            }
        }
        if (slot == null){
            return;
        }

        boolean fromZeroFps = false;
        TVUOverlayView tvuOverlayView = slot.getView();
        tvuOverlayView.setTranslationZ(source.getZOrder());
        tvuOverlayView.setAlpha(source.getAlpha());

        saveSourceList();

        int fpxNew = source.getFps();
        if (slot.getBufferCount() != fpxNew ||
                source.getViewMode() != slot.getViewMode()) {
            fromZeroFps = true;
        }
        slot.setBufferCount(fpxNew);
        slot.setViewMode(source.getViewMode());
        tvuOverlayView.setEnableInteraction(source.isEnableInteraction());
        String content_old = tvuOverlayView.getContent();
        // Type 2 content is always reassigned, but the change test below still compares against
        // the value captured before this call.
        if (source.getType() == 2) {
            tvuOverlayView.setContent(source.getContent());
        }
        if (!source.getContent().equals(content_old)) {
            tvuOverlayView.setContent(source.getContent());
            fromZeroFps = true;
        }
        if (!fromZeroFps) return;

        // Buffers are cleared only when a task existed, so a slot that never had a timer keeps
        // whatever buffers it holds.
        if (slot.getFuture() != null) {
            slot.getFuture().cancel(true);
            slot.clearBuffers();
        }

        // Same eligibility rule and timing as startCapture, now using the new fps, so the same
        // 1..1000 range applies.
        if (source.getViewMode() != OverlayAddDialog.OverlayViewMode.VIEW_MODE_PREVIEW &&
                source.getType() != 0 &&
                source.getType() != 1) {
            Rect rect = slot.getRegion();
            slot.prefillBuffers(rect.width(), rect.height());
            final OverlayRenderer drawSlot = slot;
            slot.setFuture(
                slot.getExecutor().scheduleAtFixedRate(() -> drawSlotOnce(drawSlot),
                    100, 1000 / fpxNew, TimeUnit.MILLISECONDS)
            );
        }
    }

    /**
     * Finds the slot that owns this view and, on a size change, either resizes its SurfaceTexture
     * for types 0 and 1 or rebuilds its bitmaps for the other types. It then stores the new
     * region, scale and surface region. The list is saved even when no slot matches, but not when
     * the slot has no source.
     */
    public void updateViewParam(@NonNull View view, boolean sizeChanged, Rect region, RectF surfaceRegion) {
        OverlayRenderer slot = null;
        for (OverlayRenderer item : captureSlots) {
            if (item.getView() == view) {
                slot = item;
                break;
            }
        }
        if (slot != null) {
            OverlaySource source = slot.getSource();
            if (source != null) {
                if (sizeChanged) {
                    if (source.getType() == 1 ||
                        source.getType() == 0) {
                        slot.setReady(true);
                        SurfaceTexture texture = slot.getTexture();
                        if (texture != null) {
                            texture.setDefaultBufferSize(region.width(), region.height());
                        }
                    } else {
                        slot.setReady(true);
                        slot.clearBuffers();
                        slot.prefillBuffers(region.width(), region.height());
                    }
                }
                slot.setRegion(region);
                slot.setScale(view.getScaleX());
                slot.setSurfaceRegion(surfaceRegion);
            } else {
                Logger4.error(TAG, "updateViewParam error: source == null !");
                return;
            }
        }

        saveSourceList();
    }
}
