package com.android.vcamera.internal;

import android.graphics.Rect;

/**
 * Touch-metering point: x and y in the coordinates of previewArea.
 */
public final class MeterParam {
    public final float x;
    public final float y;
    public final Rect previewArea;

    public MeterParam(float x, float y, Rect previewArea) {
        this.x = x;
        this.y = y;
        this.previewArea = previewArea;
    }
}
