/*
 * Builds capture request targets for a multi-camera zoom mode and relays frame events to the
 * controller's zoom controller. Capture commands go through the base class first, then to the zoom
 * controller, and one key switches extra preview outputs on or off. addDefaultSurfaces reads the
 * zoom controller's current camera ids and normalizes each name. It then clears every known
 * surface from the request and adds surfaces per physical id, so its result depends on the command
 * values and the navigation flag set earlier through setCaptureCommand.
 */
package com.android.vcamera.internal;

import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class BackNormalSatMode extends SamsungSettingsNode {
    public final BackNormalSatCameraMode controller;
    /**
     * Starts false and changes only in setCaptureCommand; addDefaultSurfaces reads it to decide
     * whether the preview surfaces join the request.
     */
    public Boolean captureWithPreviewNavigation = false;

    public BackNormalSatMode(BackNormalSatCameraMode controller, VModeInfo artConfig, FieldSupplier requesterParams,
                      CameraCommandExecutor cameraCommandExecutor, AfScanController cameraCallbackCallback) {
        super(controller, artConfig, requesterParams, cameraCommandExecutor, cameraCallbackCallback);
        this.controller = controller;
    }

    /**
     * The frame-start request id goes to the zoom controller with true and then resets it; the
     * timestamp callback passes false and does not reset.
     */
    @Override
    public final void onFrameStart(long requestId) {
        controller.zoomController.onDelay(requestId, true);
        controller.zoomController.reset();
    }

    @Override
    public final void onFrameTimestamp(long timestamp) {
        controller.zoomController.onDelay(timestamp, false);
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig key, Object value) {
        super.setCaptureCommand(key, value);
        controller.zoomController.onConfigChanged(key, value);
        if (key.name.equals("vcamsdk.capture.with.preview.navigation")) {
            // The value for this key must be a non-null Boolean: it is cast here and unboxed in
            // addDefaultSurfaces.
            captureWithPreviewNavigation = (Boolean) value;
        }
        VCameraLog.logDebug("BackNormalSatMode", " set capture command: " + key.name + " value: " + value);
    }

    @Override
    public final void addDefaultSurfaces(RequestTemplate builder) {
        ArrayList<String> currentCameraTypeList = controller.zoomController.getCameraIds();

        ArrayList<String> normalizationCameraType = new ArrayList<>(currentCameraTypeList.size());

        // An empty camera list is fatal: it is reported through VCameraLog.throwRuntime, and if
        // that call returns, a NullPointerException is thrown, so no request gets built without
        // targets.
        if (currentCameraTypeList.size() == 0) {
            VCameraLog.throwRuntime("sat capture camera type is null");
            throw new NullPointerException();
        }

        for (String currentCameraType : currentCameraTypeList) {
            VCameraLog.logDebug("BaseSatZoomController",
                    " getCaptureMasterPhysicalIds currentCameraType: " + currentCameraType);
            normalizationCameraType.add(BaseSatZoomController.normalizeCameraName(currentCameraType));
        }

        // Surfaces from all physical ids are removed first, so only the ones chosen below remain
        // as targets.
        builder.removeTargets(params.getAllSurfaces());
        for (String physicalId : normalizationCameraType) {
            VCameraLog.logDebug("BackNormalSatMode", "applyTargets physicalId: " + physicalId);
            List<Surface> surfaces = params.getSurfacesForPhysicalId(physicalId);

            // Remosaic routing applies only when the session is in SAT remosaic mode and this
            // physical id supports remosaic; exactly one of the two surfaces is then used, so
            // surfaces must hold at least two entries.
            if (session.isSatRemosaicMode() && VModeInfo.isRemosaicSupported(physicalId)) {
                // True if any of the three flags is present and true; a present value must be a
                // non-null Boolean or the cast or unboxing fails. For example,
                // CAPTURE_MULTI_FRAME=true with the other two absent selects surface 0.
                boolean useRemosic = commandValues.containsKey(VivoRequestKeys.CAPTURE_REMOSIC)
                        && (Boolean) commandValues.get(VivoRequestKeys.CAPTURE_REMOSIC)
                        || commandValues.containsKey(VivoRequestKeys.CAPTURE_MULTI_FRAME)
                        && (Boolean) commandValues.get(VivoRequestKeys.CAPTURE_MULTI_FRAME)
                        || commandValues.containsKey(VivoRequestKeys.REMOSAIC_PIXEL_SHIFT)
                        && (Boolean) commandValues.get(VivoRequestKeys.REMOSAIC_PIXEL_SHIFT);

                VCameraLog.logDebug("BackNormalSatMode", "applyTargets isRemosaic:" + useRemosic + " surfaces: " + surfaces);

                // 第一个surface用于remosaic输出，第二个用于普通输出
                builder.addTarget(useRemosic ? surfaces.get(0) : surfaces.get(1));
            } else {
                // Outside remosaic routing, every surface for this id goes straight into
                // outputSurfaces.
                builder.outputSurfaces.addAll(surfaces);
            }

            VCameraLog.logDebug("BackNormalSatMode", " captureWithPreviewNavigation: " + captureWithPreviewNavigation);
            // 如果开启三星功能，则需要增加preview 和 preview helper 的 surface
            if (Utils.isSamsungSolution() && captureWithPreviewNavigation) {
                builder.addSurface(controller.configure.getPreviewNavigationSurface());
                builder.addSurface(controller.configure.getPreviewSurface());
            }

        }
    }
}
