/*
 * Preview capture mode whose request processing is a chain of steps, added in this order:
 * ImageNode, then flash, preview, AF scan and reprocess templates. One MicroCropRegion object is
 * shared by the preview, AF and reprocess steps. It is also registered with the ProcessorFactory
 * that supplies the preview's value provider. Every base request gets micro mode 2 on two keys.
 * Preview outputs and a result dispatcher are then attached, and the reader surface is added only
 * when vsync rendering is unsupported.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Function;

public final class PreviewCaptureSession2 extends NormalMainMode {

   public PreviewCaptureSession2(
         CameraSession2 captureSession,
         VModeInfo modeConfig,
         RequestTag requestTag,
         Handler handler
   ) {
      super(captureSession, modeConfig, requestTag, handler);
   }

   @Override
   public final CameraParameterController createCaptureController() {
      // The controller reads metering values through a FieldSupplier over the same valueProvider
      // that the flash step uses.
      return new SolutionParamSession(
            this,
            cameraInfo,
            new FieldSupplier(meteringController.valueProvider),
            executor,
            reprocessController
      );
   }

   @Override
   public final ProcessorChain buildProcessorChain() {
      ObjectValueHolder valueProviderFilter = meteringController.valueProvider;
      ObjectValueHolder afConfigHolder = reprocessController.afCallbackProperty;
      // The holders are read into locals once, so the lambdas below capture these holder objects,
      // and later reassignments of the fields do not reach the chain.
      CameraSessionState state = this.videoParams;
      ObjectValueHolder microValueHolder = state.requestValue;
      ObjectValueHolder microTagHolder = state.requestFlag;
      MicroCropRegion microCropRegion = new MicroCropRegion(characteristicsHolder, cameraInfo.cameraType);
      // The same crop region object is registered with the factory and passed to later
      // nodes. The zoom controller moves the registered crop with every zoom change.
      ProcessorFactory processorFactory = new ProcessorFactory();
      photoParams.setCallback(processorFactory);
      processorFactory.register(microCropRegion);

      ValueProvider3 config = processorFactory.createValueProvider();
      ProcessorChain processorChain = new ProcessorChain(deviceManager);

      // ImageNode starts the chain; each later step takes a RequestTemplate and returns a new one
      // wrapping it.
      processorChain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
      processorChain.add((Function<RequestTemplate, RequestTemplate>) (request) -> {
         return new FlashModeRequestTemplate(request, valueProviderFilter, facingProvider);
      });
      processorChain.add((Function<RequestTemplate, RequestTemplate>) (request) -> {
         return new PreviewTemplate(config, microCropRegion, request);
      });
      processorChain.add((Function<RequestTemplate, RequestTemplate>) (request) -> {
         return new AFScanRequestTemplate(afConfigHolder, microCropRegion, request);
      });
      processorChain.add((Function<RequestTemplate, RequestTemplate>) (request) -> {
         return new ReprocessNodeImpl(request, microValueHolder, microCropRegion, microTagHolder);
      });
      return processorChain;
   }

   @Override
   public final void customizeBaseRequest(RequestTemplate request) {
      CaptureRequest.Key<Integer> key = CameraRequestKeys.captureMicroMode;
      // The same constant 2 goes on both micro-mode keys through constant suppliers, so every
      // request built from this template carries it.
      Integer mode = 2;
      request.setParameter(key, Suppliers.ofConstant(mode));
      request.setParameter(
            CameraRequestKeys.controlCaptureMicroMode,
            Suppliers.ofConstant(mode)
      );
   }

   @Override
   public final void attachPreviewOutputs(RequestTemplate request) {
      List<Surface> previewSurfaces = configure.getPreviewSurfaces();
      // A null preview list is skipped; the dispatcher and callback are still attached.
      if (previewSurfaces != null) {
         request.surfaces.addAll(previewSurfaces);
      }

      CaptureResultDispatcher handler = new CaptureResultDispatcher(this);
      request.listeners.add(handler);

      BaseCameraMode.attachCallback(request);

      // When vsync rendering is supported, preview requests leave the reader surface out.
      if (!configure.isSupportVsyncRender()) {
         request.addSurface(readerSurface);
      }
   }
}
