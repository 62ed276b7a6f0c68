package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class PreviewBuilder extends BaseAppVifCameraMode {
    public PreviewBuilder(CameraSession2 cameraSessionParams, VModeInfo deviceInfo, RequestTag tag, Handler handler) {
        super(cameraSessionParams, deviceInfo, tag, handler);
    }

    @Override
    public final RequestTemplate createReprocessNode(ObjectValueHolder parameterValue, ProcessorHolder holder, ObjectValueHolder parameterFlag, RequestTemplate pe) {
        return new ReprocessNodeImpl(pe, parameterValue, holder, parameterFlag);
    }

    @Override
    public final RequestTemplate createAfScanTemplate(ObjectValueHolder config, ProcessorHolder holder, RequestTemplate pe) {
        return new AFScanRequestTemplate(config, holder, pe);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new PurgeMoonCaptureMode(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate pe) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // With null preview surfaces, none are added but the listener is still attached.
        if (previewSurfaces != null) {
            pe.surfaces.addAll(previewSurfaces);
        }

        // The callback is added before attachCallback runs on the template.
        MetadataCaptureCallback qe = new MetadataCaptureCallback(this);
        pe.listeners.add(qe);
        BaseCameraMode.attachCallback(pe);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        // These values are read once, so the stages keep the ones present at build time.
        ObjectValueHolder config = reprocessController.afCallbackProperty;
        CameraSessionState params = videoParams;
        ObjectValueHolder parameterValue = params.requestValue;
        ObjectValueHolder parameterFlag = params.requestFlag;
        ProcessorHolder holder = photoParams.getSurfaceConfig();
        ValueProvider3 provider = photoParams.getRequestBuilder();
        ProcessorChain proBuilder = new ProcessorChain(deviceManager);
        // Stages are registered in this order, from ImageNode through StreamRoutingRequest.
        proBuilder.add(ImageNode::new);

        proBuilder.add((RequestTemplate pe) -> { return new PreviewTemplate(provider, holder, pe);});
        proBuilder.add(pe -> createAfScanTemplate(config, holder, pe));
        proBuilder.add(pe -> createReprocessNode(parameterValue, holder, parameterFlag, pe));
        // reprocessIds and previewIds are read when this stage runs, not at build time.
        proBuilder.add((RequestTemplate pe) -> new StreamRoutingRequest(pe, reprocessIds, previewIds));
        return proBuilder;
    }
}
