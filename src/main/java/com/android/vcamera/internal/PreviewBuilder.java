/*
 * Camera-mode subclass that supplies the pieces a preview request needs: factories for the AF-scan
 * and reprocess request templates, a capture controller, the preview outputs and callbacks
 * attached to a template, and an ordered processor chain. buildProcessorChain reads settings from
 * the mode's controllers and parameter objects, then registers stage factories that each turn a
 * RequestTemplate into a new template object.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class PreviewBuilder extends BaseAppVifCameraMode {
    public PreviewBuilder(CameraSession2 cameraSessionParams, VModeInfo deviceInfo, RequestTag tag, Handler handler) {
        super(cameraSessionParams, deviceInfo, tag, handler);
    }

    @Override
    public final RequestTemplate createReprocessNode(ObjectValueHolder parameterValue, ProcessorHolder holder, ObjectValueHolder parameterFlag, RequestTemplate template) {
        return new ReprocessNodeImpl(template, parameterValue, holder, parameterFlag);
    }

    @Override
    public final RequestTemplate createAfScanTemplate(ObjectValueHolder config, ProcessorHolder holder, RequestTemplate template) {
        return new AFScanRequestTemplate(config, holder, template);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        // Builds a new controller on each call, wrapping the metering controller's value provider
        // in a FieldSupplier.
        return new PurgeMoonCaptureMode(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // A null surface list is skipped, leaving the template's surfaces unchanged.
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }

        // The callback is added before attachCallback runs on the template.
        MetadataCaptureCallback metadataCallback = new MetadataCaptureCallback(this);
        template.listeners.add(metadataCallback);
        BaseCameraMode.attachCallback(template);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        // These values are read once here and captured by the stage lambdas, so later changes to
        // the source fields are not seen by this chain; reprocessIds and previewIds in the last
        // stage are read through this when that stage runs.
        ObjectValueHolder config = reprocessController.afCallbackProperty;
        CameraSessionState params = videoParams;
        ObjectValueHolder parameterValue = params.requestValue;
        ObjectValueHolder parameterFlag = params.requestFlag;
        ProcessorHolder holder = photoParams.getSurfaceConfig();
        ValueProvider3 provider = photoParams.getRequestBuilder();
        ProcessorChain chain = new ProcessorChain(deviceManager);
        // Stages are registered in this order, from ImageNode through StreamRoutingRequest.
        chain.add(ImageNode::new);

        chain.add((RequestTemplate template) -> { return new PreviewTemplate(provider, holder, template);});
        chain.add(template -> createAfScanTemplate(config, holder, template));
        chain.add(template -> createReprocessNode(parameterValue, holder, parameterFlag, template));
        chain.add((RequestTemplate template) -> new StreamRoutingRequest(template, reprocessIds, previewIds));
        return chain;
    }
}
