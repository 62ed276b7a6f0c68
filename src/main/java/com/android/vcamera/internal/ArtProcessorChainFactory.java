package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import java.util.function.Function;

/**
 * Builds this mode's request wrappers and puts a fixed mode value on every base request.
 */
public final class ArtProcessorChainFactory extends BaseAppVifCameraMode {
    public ArtProcessorChainFactory(CameraSession2 cameraSession, VModeInfo modeInfo, RequestTag requestTag, Handler mainProcessor) {
        super(cameraSession, modeInfo, requestTag, mainProcessor);
    }

    @Override
    public final RequestTemplate wrapWithConfigPair(ProcessorConfig first, ProcessorHolder requestConfig, ProcessorConfig second, RequestTemplate template) {
        // Argument order matters: the template comes last in this method but first in the wrapper
        // constructor.
        return new ReprocessNodeImpl(template, first, requestConfig, second);
    }

    @Override
    public final RequestTemplate wrapWithConfig(ProcessorConfig config, ProcessorHolder requestConfig, RequestTemplate template) {
        return new AFScanRequestTemplate(config, requestConfig, template);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        // These are read once into locals, so the lambdas keep the configs present when the chain
        // is built. fpsRange is a field and is read each time its lambda runs.
        SettingsSnapshot baseSnapshot = baseSettings.snapshot;
        ProcessorConfig modeConfig = modeConfigHolder.config;
        CameraSessionState currentSessionState = this.sessionState;
        ProcessorConfig afScanModeSetting = currentSessionState.requestValue;
        ProcessorConfig zoomSettings = currentSessionState.requestFlag;

        // One crop region is applied to the settings builder and also shared as the request config
        // of three wrappers.
        MicroCropRegion cropRegion = new MicroCropRegion(cameraInfo, sensorInfo.activeArraySize);
        ProcessorHolder sharedCaptureRequest = cropRegion;
        // This must run before build() so builtSnapshot includes the crop.
        settingsBuilder.apply(cropRegion);
        SettingsSnapshot builtSnapshot = settingsBuilder.build();
        ProcessorChain chain = new ProcessorChain(handler);
        // Each entry takes a template and returns its wrapper. The add order here fixes the order
        // in which the wrappers are added.
        chain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new TargetFPSTemplate(template, baseSnapshot, fpsRange));
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new PreviewTemplate(builtSnapshot, sharedCaptureRequest, template));
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> wrapWithConfig(modeConfig, sharedCaptureRequest, template));
        // The primary config goes first and the secondary config second.
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> wrapWithConfigPair(afScanModeSetting, sharedCaptureRequest, zoomSettings, template));
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        CaptureRequest.Key modeKey = CameraRequestKeys.currentModeEx;
        Long modeEx = 536870912L;
        // The constant supplier gives every request built from this template the same mode value.
        template.setParameter(modeKey, Suppliers.ofConstant(modeEx));
    }
}
