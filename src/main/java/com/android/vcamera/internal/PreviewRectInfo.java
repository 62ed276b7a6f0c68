package com.android.vcamera.internal;

import android.graphics.RectF;

/**
 * Holds the crop rect, display rect and X/Y scale as given at construction. The RectF objects are
 * stored, not copied.
 */
public class PreviewRectInfo {
    private RectF cropRect;
    private RectF displayRect;
    private float scaleX;
    private float scaleY;

    public PreviewRectInfo(RectF rectF, RectF rectF2, float f, float f2) {
        this.cropRect = rectF;
        this.displayRect = rectF2;
        this.scaleX = f;
        this.scaleY = f2;
    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public RectF getDisplayRect() {
        return this.displayRect;
    }

    public float getScaleX() {
        return this.scaleX;
    }
}
