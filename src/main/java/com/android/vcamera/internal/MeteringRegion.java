package com.android.vcamera.internal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;

/**
 * A touch point for AE and AF, normalized to the preview (0..1), turned into metering rectangles
 * inside the current crop region. Without a point the camera meters on its own.
 */
public final class MeteringRegion implements MeteringRectangleProvider {
    /**
     * No touch point: a zero-weight region, which the camera ignores.
     */
    public static final MeteringRegion DEFAULT = new MeteringRegion(null, null, 0);

    public final PointF aePoint;
    public final PointF afPoint;
    public final Integer sensorOrientation;

    public MeteringRegion(PointF aePoint, PointF afPoint, Integer sensorOrientation) {
        this.aePoint = aePoint;
        this.afPoint = afPoint;
        this.sensorOrientation = sensorOrientation;
    }

    @Override
    public MeteringRectangle[] getAeRegions(Rect sensorRect) {
        return regionsAt(aePoint, sensorRect, 0.15f);
    }

    @Override
    public MeteringRectangle[] getAfRegions(Rect sensorRect) {
        return regionsAt(afPoint, sensorRect, 0.1f);
    }

    /**
     * The point is turned from the preview's orientation to the sensor's, placed in the crop
     * region and given a square of size * the shorter side of the crop.
     */
    public MeteringRectangle[] regionsAt(PointF point, Rect cropRegion, float size) {
        if (point == null || cropRegion == null) {
            return new MeteringRectangle[]{new MeteringRectangle(0, 0, 0, 0, MeteringRectangle.METERING_WEIGHT_DONT_CARE)};
        }
        float x;
        float y;
        int orientation = sensorOrientation == null ? 0 : sensorOrientation;
        switch (orientation) {
            case 90:
                x = point.y;
                y = 1.0f - point.x;
                break;
            case 180:
                x = 1.0f - point.x;
                y = 1.0f - point.y;
                break;
            case 270:
                x = 1.0f - point.y;
                y = point.x;
                break;
            default:
                x = point.x;
                y = point.y;
                break;
        }
        int half = (int) (Math.min(cropRegion.width(), cropRegion.height()) * size / 2.0f);
        int centerX = cropRegion.left + (int) (x * cropRegion.width());
        int centerY = cropRegion.top + (int) (y * cropRegion.height());
        int left = Math.max(cropRegion.left, centerX - half);
        int top = Math.max(cropRegion.top, centerY - half);
        int right = Math.min(cropRegion.right, centerX + half);
        int bottom = Math.min(cropRegion.bottom, centerY + half);
        return new MeteringRectangle[]{new MeteringRectangle(new Rect(left, top, right, bottom), MeteringRectangle.METERING_WEIGHT_MAX)};
    }

    @Override
    public String toString() {
        return "MeteringRegion{ae=" + aePoint + ", af=" + afPoint + ", orientation=" + sensorOrientation + "}";
    }
}
