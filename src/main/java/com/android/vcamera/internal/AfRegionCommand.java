package com.android.vcamera.internal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

/**
 * Puts the touched point into the AF region and starts an AF scan on it.
 */
public final class AfRegionCommand implements Runnable {
    public final CameraSessionHost session;
    public final RequestTemplate request;
    public final ObjectValueHolder region;
    public final AfScanController controller;

    public ProcessorHolder cropRegion;
    public Rect bounds;
    public float touchX;
    public float touchY;

    public AfRegionCommand(CameraSessionHost session, RequestTemplate request, ObjectValueHolder region, AfScanController controller) {
        this.session = session;
        this.request = request;
        this.region = region;
        this.controller = controller;
    }

    public final synchronized void setTouch(ProcessorHolder cropRegion, Rect bounds, float touchX, float touchY) {
        this.cropRegion = cropRegion;
        this.bounds = bounds;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final synchronized void run() {
        if (cropRegion == null || bounds == null) {
            return;
        }
        // The preview is fitted to the crop region's aspect, as FocusPointTask does for AE.
        Rect viewPort = cropRegion.get();
        int paddingHor = 0;
        int paddingVer = 0;
        if (viewPort.height() * bounds.height() > viewPort.width() * bounds.width()) {
            float previewWidth = viewPort.height() / (viewPort.width() * 1.0f / bounds.height());
            paddingHor = (int) ((previewWidth - bounds.width()) / 2.0f);
        } else {
            float previewHeight = viewPort.width() / (viewPort.height() * 1.0f / bounds.width());
            paddingVer = (int) ((previewHeight - bounds.height()) / 2.0f);
        }
        float x = (touchX - bounds.left + paddingHor) / (bounds.width() + 2 * paddingHor);
        float y = (touchY - bounds.top + paddingVer) / (bounds.height() + 2 * paddingVer);
        CameraCharacteristicsInfo info = controller.cameraInfo;
        PointF point = new PointF(info.isFrontFacing() ? 1.0f - x : x, y);
        region.set(new MeteringRegion(point, point, info.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)));
        VCameraLog.logDebug("AFRegionCommand", "af region: " + region.get());
        if (controller.afTriggerCommand != null) {
            controller.afTriggerCommand.run();
        }
    }
}
