/*
 * Supplies a camera crop rectangle that tracks the current zoom ratio. When the zoom is at or
 * above the minimum and the wide-lens condition does not hold, it returns the parent's region;
 * otherwise it builds a rectangle centred in the Wide camera's active array and shrunk by the zoom
 * ratio and a fixed crop scale. set and updateZoom record each new zoom both in the parent and
 * here.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

public final class ZoomedCropRegionController extends ProcessorHolder {
    public float zoomRatio;
    public final float minZoom;
    public final float cropScale;
    public final boolean wideEnabled;
    public final ValueProvider3 lensSupplier;

    public ZoomedCropRegionController(ValueProvider3 ValueProvider3, boolean wideEnabled, CameraCharacteristicsInfo characteristics, ValueProvider3 lensSupplier) {
        super(characteristics);
        this.wideEnabled = wideEnabled;
        this.lensSupplier = lensSupplier;
        this.zoomRatio = 1.0F;
        ((CameraCharacteristicsInfo) ValueProvider3.get()).getClass();
        // getClass() throws NullPointerException if the provider returns null; the scale itself is
        // the constant 0.6, just as minZoom below is the constant 1.0.
        this.cropScale = 0.6F;
        ((CameraCharacteristicsInfo) ValueProvider3.get()).getClass();
        this.minZoom = 1.0F;
    }

    @Override
    public final Rect get() {
        // True only when wide mode is enabled, the lens supplier reports "Wide" and the zoom is at
        // least 1.
        int isWide = this.wideEnabled && "Wide".equals(this.lensSupplier.get()) && this.zoomRatio >= 1.0F ? 1 : 0;
        if (this.zoomRatio >= this.minZoom && isWide == 0) {
            return super.get();
        } else {
            // The Wide camera's id and active array are looked up on every call to this branch.
            String cameraId = AlgoServiceHolder.getCameraId(2, "Wide");
            CameraCharacteristics specs = AlgoServiceHolder.getCameraSpec(cameraId).characteristics;
            Rect activeArray = specs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            int xCenter = activeArray.width() / 2;
            int yCenter = activeArray.height() / 2;
            // Example: a 4000x3000 array at zoom 2 gives xDelta 4000*0.5/2*0.6 = 600 and yDelta
            // 450, so the centre (2000,1500) yields Rect(1400,1050,2600,1950).
            int xDelta = (int) (activeArray.width() * 0.5F / this.zoomRatio * this.cropScale);
            int yDelta = (int) (activeArray.height() * 0.5F / this.zoomRatio * this.cropScale);
            VCameraLog.logDebug("SatZoomedCropRegion", "get rect: xCenter:" + xCenter + " yCenter:" + yCenter + " xDelta:" + xDelta + " yDelta:" + yDelta);
            return new Rect(xCenter - xDelta, yCenter - yDelta, xCenter + xDelta, yCenter + yDelta);
        }
    }

    @Override
    public final void set(Object value) {
        // The value must be a Float, or the cast throws ClassCastException; a null fails when
        // unboxed into zoomRatio.
        updateZoom((Float) value);
    }

    @Override
    public final void updateZoom(Float zoom) {
        VCameraLog.logDebug("SatZoomedCropRegion", "ZoomedCropRegion update value:" + zoom);
        super.updateZoom(zoom);
        // The parent is updated first, then the local ratio that get() reads.
        this.zoomRatio = zoom;
    }
}
