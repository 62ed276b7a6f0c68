/*
 * Holds preview geometry: a crop rectangle, a display rectangle and x and y scale factors. All are
 * set once in the constructor and exposed only through getters. The RectF objects are returned as
 * stored, not copied, so a caller that changes one changes this holder's state.
 */
package com.android.vcamera.internal;

import android.graphics.RectF;

public class PreviewRectInfo {
    private RectF cropRect;
    private RectF displayRect;
    private float scaleX;
    private float scaleY;

    public PreviewRectInfo(RectF cropRect, RectF displayRect, float scaleX, float scaleY) {
        this.cropRect = cropRect;
        this.displayRect = displayRect;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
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
