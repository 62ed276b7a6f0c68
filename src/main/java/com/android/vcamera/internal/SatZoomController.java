/*
 * Zoom controller that tracks the current zoom level and a comma-separated source list read from
 * capture metadata. setZoom queues the real work on zoomSettings, where it updates the base
 * controller, the stored level and the crop-region state, then optionally runs the preview task
 * prepared by configureOutput. The two ValueProvider3 fields read the current fields each time
 * they are called, so they reflect later updates.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public final class SatZoomController extends BaseSatZoomController {
    public float zoomLevel = 1.0f;
    public final ZoomedCropRegionController satZoomState;
    public PreviewFrameTask pendingRunnable = null;
    /**
     * Replaced by each setListener call with the value read under sourceListKey.
     */
    public String sourceList = "Master";
    /**
     * Field initializers run before the constructor body, so this provider already exists when
     * satZoomState is built with it.
     */
    public final ValueProvider3 zoomSource = this::getName;
    public final ValueProvider3 zoomLevelSource = () -> zoomLevel;

    @Override
    public final void setListener(CaptureCallback2 metadataHolder) {
        String value = Utils.saftyGetStringValue(metadataHolder, VivoCaptureResultKeys.sourceListKey);
        sourceList = value;
    }

    public SatZoomController(CameraCharacteristicsInfo cameraCharacteristics, boolean disableSAT, CameraCommandExecutor streamHost) {
        super(cameraCharacteristics, streamHost);
        satZoomState = new ZoomedCropRegionController(currentSupplier, disableSAT, cameraCharacteristics, zoomSource);
    }

    @Override
    public final ProcessorHolder getSurfaceConfig() {
        return satZoomState;
    }

    @Override
    public final ValueProvider3 getRequestBuilder() {
        return zoomLevelSource;
    }

    @Override
    public final void setZoom(float zoomLevel, boolean async) {
        zoomSettings.submit(new ZoomRunnable(() -> {
            VCameraLog.logDebug("SatZoomController","setZoom satZoomController value:" + zoomLevel);
            super.setZoom(zoomLevel, async);
            this.zoomLevel = zoomLevel;
            satZoomState.updateZoom(zoomLevel);
            // Only async calls run the preview task again, and only after configureOutput has
            // supplied one.
            if(async && pendingRunnable != null) {
                pendingRunnable.run();
            }
        }));
    }

    @Override
    public final void configureOutput(CameraSessionHost streamHost, RequestTemplate requestSettings) {
        pendingRunnable = new PreviewFrameTask(streamHost, requestSettings);
    }

    @Override
    public final ArrayList getCameraIds() {
        // Example: "Master" gives [Master] and "0,2" gives [0, 2]; each call returns a new list.
        String[] cameraInfos = sourceList.split(",");
        return new ArrayList<>(Arrays.asList(cameraInfos));
    }

    @Override
    public final String getName() {
        return sourceList;
    }

    @Override
    public final ValueProvider3 getOutput() {
        return zoomSource;
    }
}
