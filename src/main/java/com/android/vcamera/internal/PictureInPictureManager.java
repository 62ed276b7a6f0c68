/*
 * A singleton that keeps the geometry of a picture-in-picture overlay on a preview and composites
 * frames with it. updateLayout sets the preview rectangle that every region check clamps against,
 * and restores a saved overlay region rescaled to the new preview. Each region change clamps the
 * overlay, derives an even-aligned copy, and mirrors it into a background rectangle. setZoom
 * resizes the overlay around its centre. composeFrames copies the scaled overlay frame into the
 * session frame. stop saves the region for the next layout. Listeners hear about changes through
 * PipCallback.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;

import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.engine.TVUEngine;

import java.math.BigDecimal;

public class PictureInPictureManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PictureInPictureManager instance;
    private static final String PICTURE_IN_PICTURE = "pictureInPicture";
    private PipCallback callback;
    private boolean pipEnabled;
    private boolean pipActive = false;
    private Rect previewRect = new Rect();
    private Rect composeRect = new Rect();
    private Rect alignedComposeRect = new Rect();
    private Rect backgroundRect = new Rect();
    /**
     * The base overlay size at scale 1. setZoom multiplies it by the new scale and keeps the
     * centre fixed.
     */
    private Rect composeSize = new Rect();
    /**
     * The overlay width divided by composeSize width. setZoom multiplies this by the zoom factor
     * and clamps the result to minScale..maxScale.
     */
    private float currentScale = 1f;
    private float minScale = 1.01f;
    private float maxScale = 1.99f;

    public interface PipCallback {
        void onComposeChanged(Rect compose, int previewWidth, int previewHeight);

        void onBackgroundChanged(Rect background, int previewWidth, int previewHeight);

        void onPipStarted();

        void onPipStopped();
    }

    public static PictureInPictureManager getInstance() {
        if (instance == null) {
            synchronized (PictureInPictureManager.class) {
                if (instance == null) {
                    instance = new PictureInPictureManager();
                }
            }
        }
        return instance;
    }

    public Rect getAlignedComposeRect() {
        return alignedComposeRect;
    }

    public Rect getComposeRect() {
        return composeRect;
    }

    /**
     * Scales the compose frame to the compose region and copies it into the session frame;
     * the compose frame's buffer and color format are restored afterwards.
     */
    public void composeFrames(final MediaPacket.RawFrame composeTab, final MediaPacket.RawFrame sessionTab) {
        boolean isPreviewCameraFront = PreviewStats.getInstance().isMirrorCorrection();
        boolean isFullScreen = OrientationHelper.displayRotation == 3;

        boolean isSourceCameraFront = composeTab.cameraId == 1 && isPreviewCameraFront;
        boolean sourceVerticalSwapWH = isFullScreen && !CameraController2.getInstance().isDualCamera;

        boolean targetIsFront = sessionTab.cameraId == 1 && isPreviewCameraFront;
        boolean targetVerticalSwapWH = isFullScreen && CameraController2.getInstance().isDualCamera;

        // In dual-camera full-screen layout, the overlay frame is placed at the background
        // rectangle instead of the aligned overlay rectangle.
        Rect compose = targetVerticalSwapWH ? backgroundRect : alignedComposeRect;
        int composeW = compose.width();
        int composeH = compose.height();
        int composeX = compose.left;
        int composeY = compose.top;
        int composeOriginW = composeTab.frameWidth;
        int composeOriginH = composeTab.frameHeight;
        int sourceOriginW = sessionTab.frameWidth;
        int sourceOriginH = sessionTab.frameHeight;
        // The transforms and the I420 conversion below replace these two fields on composeTab.
        byte[] composeOldBuf = composeTab.inUseBuffer;
        int composeOldFormat = composeTab.colorFormat;
        EffectProcessor.getInstance().transformFrame(composeTab, isSourceCameraFront, sourceVerticalSwapWH, 1);
        EffectProcessor.getInstance().transformFrame(sessionTab, targetIsFront, false, 1);
        if (1 != composeTab.colorFormat)
            EffectProcessor.getInstance().convertToI420Full(composeTab);
        byte[] composeBuf = composeTab.inUseBuffer;
        if (composeOriginW != composeW || composeOriginH != composeH) {
            float scaleW = composeW * 1f / composeOriginW;
            float scaleH = composeH * 1f / composeOriginH;
            // The larger factor makes the scaled frame at least as large as the region in both
            // dimensions. Example: a 640x480 source for a 320x180 region gives 0.5 and 0.375, so
            // the scale is 0.5 and the scaled size is 320x240.
            float scale = Math.max(scaleW, scaleH);
            BigDecimal mBigD = new BigDecimal(Float.toString(scale));
            BigDecimal mBigW = new BigDecimal(Integer.toString(composeOriginW));
            BigDecimal mBigH = new BigDecimal(Integer.toString(composeOriginH));
            // The multiplication goes through the float's decimal string, and intValue truncates
            // the product toward zero.
            int scaledW = mBigD.multiply(mBigW).intValue();
            int scaledH = mBigD.multiply(mBigH).intValue();
            // (n + 1) & ~1 rounds an odd value up to the next even one (241 becomes 242) and
            // leaves an even value unchanged.
            scaledW = (scaledW + 1) & ~1;
            scaledH = (scaledH + 1) & ~1;
            // I420 size: a full-resolution Y plane plus two quarter-size chroma planes, which is
            // width * height * 3 / 2 bytes.
            composeBuf = new byte[scaledW * scaledH * 3 / 2];
            TVUEngine.getInstance().ScaleI420(
                    composeTab.inUseBuffer, composeBuf,
                    composeOriginW, composeOriginH,
                    scaledW, scaledH,
                    FilterMode.Filter0.getFilterMode());
            composeOriginW = scaledW;
            composeOriginH = scaledH;
        }
        if (1 != sessionTab.colorFormat)
            EffectProcessor.getInstance().convertToI420Full(sessionTab);
        YuvConverter.splitPlanes(
                composeBuf, composeOriginW, composeOriginH,
                sessionTab.inUseBuffer, sourceOriginW, sourceOriginH,
                composeX, composeY, 0, 0, composeW, composeH);
        EffectProcessor.getInstance().transformFrame(sessionTab, false, targetVerticalSwapWH, 1);
        composeTab.inUseBuffer = composeOldBuf;
        composeTab.colorFormat = composeOldFormat;
    }

    public void setComposeRegion(int x, int y, int width, int height) {
        computeRegion(composeRect, x, y, width, height);
        // + binds tighter than &, so each edge becomes (edge + 1) & ~1, rounded up to even. The
        // background is then rebuilt from this aligned rectangle.
        alignedComposeRect.set(composeRect.left + 1 & ~1, composeRect.top + 1 & ~1,
                composeRect.right + 1 & ~1, composeRect.bottom + 1 & ~1);
        updateBackgroundRegion();
    }

    public void updateLayout(int previewWidth, int previewHeight) {
        // default
        int composeLeft = DensityUtils.dpToPx(TVUApplication.getAppContext(), 7f);
        int composeTop = DensityUtils.dpToPx(TVUApplication.getAppContext(), 80f);
        // By default the overlay is a quarter of the preview on each side, placed 7 dp from the
        // left and 80 dp from the top.
        int composeWidth = previewWidth >> 2;
        int composeHeight = previewHeight >> 2;
        // The base height is forced to 16:9 of the quarter width, floored to a multiple of 16.
        // Example: for a 1080x1920 preview, 270x480 is not 16:9, so the height becomes (1080 >> 6)
        // * 9 = 144.
        int sizeHeight = ((composeWidth * 9) != (composeHeight << 4)) ? (previewWidth >> 6) * 9 : composeHeight;
        composeSize.set(0, 0, composeWidth, sizeHeight);
        // restore the saved compose region, scaled to the current preview size
        PreferenceHelper configHelper = PreferenceHelper.getInstance("CONFIGURATION", 0);
        String cps = configHelper.getString("key_pip_compose_region");
        String bps = configHelper.getString("key_pip_background_region");
        Rect cr = Rect.unflattenFromString(cps);
        Rect br = Rect.unflattenFromString(bps);
        // The saved region is restored only when both saved strings parse;
        // Rect.unflattenFromString returns null for text it cannot parse.
        if (cr != null && br != null) {
            int brw = br.width();
            int brh = br.height();
            int comW, comH, comX, comY;
            // If the saved preview size matches the current one, the region is reused unchanged.
            // Otherwise each value is scaled by the new-to-old preview ratio: a width of 270 saved
            // on a 1080-wide preview becomes 180 on a 720-wide preview.
            if (brw == previewWidth && brh == previewHeight) {
                comW = cr.width();
                comH = cr.height();
                comX = cr.left;
                comY = cr.top;
            } else {
                float brwWeight = brw * 1.0f;
                float brhWeight = brh * 1.0f;
                float crwWeight = cr.width() * 1.0f;
                float crhWeight = cr.height() * 1.0f;
                float crxWeight = cr.left * 1.0f;
                float cryWeight = cr.top * 1.0f;
                comW = (int) (crwWeight / brwWeight * previewWidth);
                comH = (int) (crhWeight / brhWeight * previewHeight);
                comX = (int) (crxWeight / brwWeight * previewWidth);
                comY = (int) (cryWeight / brhWeight * previewHeight);
            }
            // Restored values are rounded up to even before use.
            composeLeft = (comX + 1) & ~1;
            composeTop = (comY + 1) & ~1;
            composeWidth = (comW + 1) & ~1;
            composeHeight = (comH + 1) & ~1;
        }
        // This forces 16:9 again, height = (width >> 4) * 9. For example, a width of 180 gives 11
        // * 9 = 99, and the aligned copy later rounds 99 up to an even value.
        if (((composeWidth * 9) != (composeHeight << 4))) {
            composeHeight = (composeWidth >> 4) * 9;
        }
        previewRect.set(0, 0, previewWidth, previewHeight);
        setComposeRegion(composeLeft, composeTop, composeWidth, composeHeight);
        // Sets the starting scale relative to the base size, so a restored overlay at its base
        // width starts at 1.0.
        currentScale = ((1f * composeRect.width()) / composeSize.width());
    }

    public boolean isPipActive() {
        return pipActive;
    }

    public boolean isPipEnabled() {
        return pipEnabled;
    }

    public void setPipActive(boolean active) {
        // While PiP is disabled the call does nothing, so start sets pipEnabled before calling it.
        if (!pipEnabled) return;
        pipActive = active;
        if (pipActive) {
            if (callback != null) {
                callback.onBackgroundChanged(composeRect, previewRect.width(), previewRect.height());
            }
        } else {
            if (callback != null) {
                callback.onPipStopped();
            }
        }
    }

    public void setPipEnabled(boolean pipEnabled) {
        this.pipEnabled = pipEnabled;
    }

    public void setCallback(PipCallback callback) {
        this.callback = callback;
    }

    public void setZoom(float zoom) {
        // Example: with a 180x99 base size, currentScale 1.0 and zoom 1.5, the scale is 1.5. The
        // width becomes 270 and the height 148 (148.5 truncated, already even), centred on the old
        // midpoint.
        float scale = currentScale * zoom;
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > maxScale) {
            scale = maxScale;
        }

        int composeW = composeSize.width();
        int composeH = composeSize.height();

        int minL = composeRect.left;
        int minT = composeRect.top;
        int midX = (composeRect.right + minL) >> 1;
        int midY = (composeRect.bottom + minT) >> 1;

        if (scale > 1.0f || Float.compare(scale, currentScale) != 0) {
            BigDecimal mBigD = new BigDecimal(Float.toString(scale));
            BigDecimal mBigW = new BigDecimal(Integer.toString(composeW));
            BigDecimal mBigH = new BigDecimal(Integer.toString(composeH));
            composeW = mBigD.multiply(mBigW).intValue();
            composeH = mBigD.multiply(mBigH).intValue();
            composeW = (composeW + 1) & ~1;
            composeH = (composeH + 1) & ~1;
            // The new top-left is the old centre minus half the new size, so the overlay grows or
            // shrinks about its centre. computeRegion then pushes it back inside the preview.
            minL = midX - (composeW >> 1);
            minT = midY - (composeH >> 1);
        }
        applyComposeRegion(minL, minT, composeW, composeH);
        currentScale = scale;
    }

    public void start() {
        pipEnabled = true;
        // Because pipEnabled is already true, this call runs. A registered listener gets
        // onPipStopped and then onComposeChanged.
        setPipActive(false);
        // call listener
        if (callback != null) {
            callback.onComposeChanged(composeRect, previewRect.width(), previewRect.height());
        }
    }

    public void stop() {
        pipEnabled = false;
        setPipActive(false);
        // call listener
        if (callback != null) {
            callback.onPipStopped();
        }
        // save the compose region
        PreferenceHelper configHelper = PreferenceHelper.getInstance("CONFIGURATION", 0);
        // Only non-empty regions are saved, as the flattened overlay and preview strings that
        // updateLayout reads back and rescales.
        if (composeRect.width() > 0 && previewRect.width() > 0) {
            configHelper.putString("key_pip_compose_region", composeRect.flattenToString());
            configHelper.putString("key_pip_background_region", previewRect.flattenToString());
        }
    }

    public void applyComposeRegion(int x, int y, int width, int height) {
        computeRegion(composeRect, x, y, width, height);
        alignedComposeRect.set(composeRect.left + 1 & ~1, composeRect.top + 1 & ~1,
                composeRect.right + 1 & ~1, composeRect.bottom + 1 & ~1);
        updateBackgroundRegion();
        // call listener
        if (callback != null) {
            callback.onComposeChanged(alignedComposeRect, previewRect.width(), previewRect.height());
        }
    }

    public void computeRegion(Rect orderRect, int x, int y, int width, int height) {
        int previewW = previewRect.width();
        int previewH = previewRect.height();
        // Sizes larger than the preview throw, so previewRect must be set first. While previewRect
        // is still empty, any positive size throws.
        if (width > previewW || height > previewH) {
            throw new IllegalArgumentException("Wrong compose width or height !");
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > previewW) {
            x = previewW - width;
        }
        if (y > previewH) {
            y = previewH - height;
        }
        int right = x + width;
        int bottom = y + height;
        // An overflowing region is shifted back inside and its far edges rounded up to even.
        // Example: on a 720-wide preview, x 600 with width 180 gives a right edge of 780, so x
        // becomes 540 and right becomes 720.
        if (right > previewW) {
            x += previewW - right;
            right = previewW + 1;
            right &= ~1;
            bottom += 1;
            bottom &= ~1;
        }
        if (bottom > previewH) {
            y += previewH - bottom;
            right += 1;
            right &= ~1;
            bottom = previewH + 1;
            bottom &= ~1;
        }
        orderRect.set(x, y, right, bottom);
    }

    public void updateBackgroundRegion() {
        int width = alignedComposeRect.width();
        int height = alignedComposeRect.height();
        int previewW = previewRect.width();
        int previewH = previewRect.height();
        // Mirrors the aligned overlay through the preview's centre. Example: on a 720x1280
        // preview, an overlay spanning x 20..200 and y 160..260 gives a same-size background at
        // (520, 1020).
        int x = previewW - alignedComposeRect.right;
        int y = previewH - alignedComposeRect.bottom;
        computeRegion(backgroundRect, x, y, width, height);
    }

    /**
     * The other names callers use for the calls above.
     */
    public boolean isActive() {
        return isPipActive();
    }

    public boolean isEnabled() {
        return isPipEnabled();
    }

    public void setTouchInside(boolean active) {
        setPipActive(active);
    }

    public void setTouchInPip(boolean active) {
        setPipActive(active);
    }
}
