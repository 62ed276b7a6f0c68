/*
 * Makes a capture request's output surfaces and fusion flag agree before capture.
 */
package com.android.vcamera.internal;

public final class FusionCaptureCommand extends EventListener {

    @Override
    public final void onEvent(ComponentHolder2 context) {
        ParamsHolder formatHolder = context.secondComponent;
        Boolean isFusionOn = (Boolean) formatHolder.params.getVivoValue(VivoCaptureRequest.captureFusion);
        RequestTemplate requestTemplate = context.component;
        BaseSatZoomController satZoomController = context.fourthComponent;
        VCameraLog.logDebug("FusionCommonCaptureCommand", " doom isFusionOn: "+isFusionOn + " capture size: "+ requestTemplate.outputSurfaces.size());
        // Fusion off or unset, camera type "SAT", a supported zoom controller and two or more
        // surfaces: the surface at index 1 is dropped. For example, fusion null with 2 surfaces
        // leaves 1.
        if ((isFusionOn == null || !isFusionOn) && requestTemplate.outputSurfaces.size() > 1 && context.fifthComponent.cameraType.equals("SAT") && satZoomController != null && satZoomController.isSupported()) {
            requestTemplate.outputSurfaces.remove(1);
            VCameraLog.logDebug("FusionCommonCaptureCommand", " doom  remove 1.");
        }

        // Fusion on with fewer than 2 surfaces, for example 1: the fusion status parameter is
        // removed and captureFusion is set to false, so later reads see fusion off.
        if (isFusionOn != null && isFusionOn && requestTemplate.outputSurfaces.size() < 2) {
            requestTemplate.removeParameter(CameraRequestKeys.satFusionStatus);
            Boolean newValue = false;
            formatHolder.params.setVivoValue(VivoCaptureRequest.captureFusion,newValue);
            VCameraLog.logDebug("FusionCommonCaptureCommand", " doom remove fusion.");
        }
    }
}
