/*
 * Sets up one camera mode: it builds a processor chain whose stages each turn a RequestTemplate
 * into a new wrapped layer, and it stamps a fixed mode value into the base request.
 * buildProcessorChain reads configs from the metering controller, the reprocess controller and the
 * video parameters. It creates one MicroCropRegion shared by the preview, AF scan and reprocess
 * stages, and registers that crop with a ProcessorFactory hooked to photoParams. The AF scan and
 * reprocess stages come from the two create methods, so those methods decide what the chain wraps
 * at those points.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import java.util.function.Function;

public final class ArtProcessorChainFactory extends BaseAppVifCameraMode {
    public ArtProcessorChainFactory(CameraSession2 cameraSession, VModeInfo modeInfo, RequestTag requestTag, Handler mainProcessor) {
        super(cameraSession, modeInfo, requestTag, mainProcessor);
    }

    @Override
    public final RequestTemplate createReprocessNode(ObjectValueHolder first, ProcessorHolder requestConfig, ObjectValueHolder second, RequestTemplate template) {
        // The holders go to ReprocessNodeImpl after the template, in the order first,
        // requestConfig, second, which is not this method's parameter order.
        return new ReprocessNodeImpl(template, first, requestConfig, second);
    }

    @Override
    public final RequestTemplate createAfScanTemplate(ObjectValueHolder config, ProcessorHolder requestConfig, RequestTemplate template) {
        return new AFScanRequestTemplate(config, requestConfig, template);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        // These are read once into locals, so the lambdas keep the configs present when the chain
        // is built. facingProvider is a field and is read each time its lambda runs.
        ObjectValueHolder baseSnapshot = meteringController.valueProvider;
        ObjectValueHolder modeConfig = reprocessController.afCallbackProperty;
        CameraSessionState currentSessionState = this.videoParams;
        ObjectValueHolder afScanModeSetting = currentSessionState.requestValue;
        ObjectValueHolder zoomSettings = currentSessionState.requestFlag;

        // One crop instance, built from the characteristics and the camera type, is passed as a
        // ProcessorHolder to three stages, so all of them read the same crop object.
        MicroCropRegion cropRegion = new MicroCropRegion(characteristicsHolder, cameraInfo.cameraType);
        ProcessorHolder sharedCaptureRequest = cropRegion;
        // The zoom controller moves the registered crop with every zoom change.
        ProcessorFactory settingsBuilder = new ProcessorFactory();
        photoParams.setCallback(settingsBuilder);
        settingsBuilder.register(cropRegion);
        // The provider is created only after the crop is registered, so the factory already holds
        // the crop when the preview stage's snapshot is made.
        ValueProvider3 builtSnapshot = settingsBuilder.createValueProvider();
        ProcessorChain chain = new ProcessorChain(deviceManager);
        // Stages are added in this order: the first makes an ImageNode from the template, and each
        // later one wraps the template it receives.
        chain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new FlashModeRequestTemplate(template, baseSnapshot, facingProvider));
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new PreviewTemplate(builtSnapshot, sharedCaptureRequest, template));
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> createAfScanTemplate(modeConfig, sharedCaptureRequest, template));
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> createReprocessNode(afScanModeSetting, sharedCaptureRequest, zoomSettings, template));
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        CaptureRequest.Key modeKey = CameraRequestKeys.currentModeEx;
        // Every request built from this base template carries the same constant, supplied through
        // Suppliers.ofConstant as setParameter expects.
        Long modeEx = 536870912L;
        template.setParameter(modeKey, Suppliers.ofConstant(modeEx));
    }
}
