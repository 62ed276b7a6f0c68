/*
 * Computes a zoom crop region centred in the sensor's active array. The zoom factor is set through
 * set or updateZoom, and get returns a rectangle shrunk by that factor. getFullRegion gives the
 * rectangle at zoom 1, and an OverrideSource holds an externally set region that getOverride
 * returns.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

public class ProcessorHolder implements MutableValue, ValueProvider3 {
    public final Rect activeArraySize;

    public float zoom = 1f;
    public float lastZoom; // only for log
    public final CameraCharacteristicsInfo characteristicsInfo;
    /**
     * A crop region set from outside; while it is set, requests use it instead of the zoomed one.
     */
    public final OverrideSource source = new OverrideSource();

    public ProcessorHolder(CameraCharacteristicsInfo characteristicsInfo) {
        this.characteristicsInfo = characteristicsInfo;
        // The active array size is read once here and reused by every region call, so the
        // characteristics must contain it.
        activeArraySize = characteristicsInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    @Override
    public Rect get() {

        int xCenter = this.activeArraySize.width() / 2;
        int yCenter = this.activeArraySize.height() / 2;

        // Each half-extent is divided by zoom. For a 4000x3000 array at zoom 2, the centre is
        // (2000,1500), the deltas are (1000,750) and the rectangle is (1000,750,3000,2250).
        int xDelta = (int) (0.5f * this.activeArraySize.width() / zoom);
        int yDelta = (int) (0.5f * this.activeArraySize.height() / zoom);

        // Logs only when zoom has changed since the last get. lastZoom starts at 0 and zoom at 1,
        // so the first call always logs.
        if (zoom != lastZoom) {
            lastZoom = zoom;
            VCameraLog.logInfo("ZoomedCropRegion", "get rect: xCenter:" + xCenter + " yCenter:" + yCenter + " xDelta:" + xDelta + " yDelta:" + yDelta + " current cameraId: " + this.characteristicsInfo.cameraId);
        }
        return new Rect(xCenter - xDelta, yCenter - yDelta, xCenter + xDelta, yCenter + yDelta);
    }

    @Override
    public void set(Object argument) {
        // The argument must be a Float. Any other type throws ClassCastException, and null throws
        // NullPointerException when it is unboxed into zoom.
        updateZoom((Float) argument);
    }

    public void updateZoom(Float value) {
        VCameraLog.logDebug("ZoomedCropRegion", "ZoomedCropRegion update value:" + value);
        this.zoom = value;
    }

    public final Rect getFullRegion() {
        int xCenter = this.activeArraySize.width() / 2;
        int yCenter = this.activeArraySize.height() / 2;

        // The same arithmetic at zoom 1, so a 4000x3000 array gives (0,0,4000,3000).
        int xDelta = (int) (0.5f * this.activeArraySize.width() / 1f);
        int yDelta = (int) (0.5f * this.activeArraySize.height() / 1f);
        DebugLogger.log("ZoomedCropRegion", "get rect: xCenter:" + xCenter + " yCenter:" + yCenter + " xDelta:" + xDelta + " yDelta:" + yDelta);
        return new Rect(xCenter - xDelta, yCenter - yDelta, xCenter + xDelta, yCenter + yDelta);
    }

    public final Rect getOverride() {
        // Returns null while no override is set; source.isOverridden reports which case applies.
        return source.region;
    }

    public static final class OverrideSource {
        public Rect region;

        public final boolean isOverridden() {
            return region != null;
        }
    }
}
