/*
 * Builds camera requests for an external-algorithm mode by stacking RequestTemplate wrappers.
 * buildProcessorChain registers four steps, each a function that takes a template and returns one
 * wrapping it: an ImageNode, a preview template, an AF scan template and a reprocess node. Other
 * overrides build the same wrappers on demand, attach preview surfaces with a capture callback,
 * and narrow the YUV output map to one configured size.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

public final class AlgoCameraMode extends BaseAppVifCameraMode {
  public AlgoCameraMode(
      CameraSession2 mSession, VModeInfo artConfig, RequestTag requestTag, Handler handler) {
    super(mSession, artConfig, requestTag, handler);
  }

  @Override
  public final RequestTemplate createReprocessNode(
      ObjectValueHolder reprocessParams,
      ProcessorHolder outputConfig,
      ObjectValueHolder algoConfig,
      RequestTemplate template) {
    return new ReprocessNodeImpl(template, reprocessParams, outputConfig, algoConfig);
  }

  @Override
  public final RequestTemplate createAfScanTemplate(
      ObjectValueHolder reprocessParams,
      ProcessorHolder outputConfig,
      RequestTemplate template) {
    return new AFScanRequestTemplate(reprocessParams, outputConfig, template);
  }

  @Override
  public final ProcessorChain buildProcessorChain() {
    // These values are read once here and captured by the lambdas below, so a chain already built
    // does not see later reassignment of these fields.
    ObjectValueHolder yuvParams = reprocessController.afCallbackProperty;
    ObjectValueHolder requestValue = this.videoParams.requestValue;
    ObjectValueHolder requestFlag = this.videoParams.requestFlag;
    ProcessorHolder requestConfig = photoParams.getSurfaceConfig();
    ValueProvider3 valueProvider = photoParams.getRequestBuilder();
    ProcessorChain chain = new ProcessorChain(this.deviceManager);

    chain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
    chain.add((Function<RequestTemplate, RequestTemplate>)
            (template)-> new PreviewTemplate(valueProvider, requestConfig, template));
    chain.add((Function<RequestTemplate, RequestTemplate>)
            (template)-> new AFScanRequestTemplate(yuvParams, requestConfig, template));
    chain.add((Function<RequestTemplate, RequestTemplate>)
            (template)-> new ReprocessNodeImpl(template, requestValue, requestConfig, requestFlag));

    return chain;
  }

  @Override
  public final void attachPreviewOutputs(RequestTemplate template) {
    List outputs = this.configure.getPreviewSurfaces();
    // With no preview surface list, only template.getClass() runs; it still throws
    // NullPointerException if template is null, and the surfaces stay unchanged.
    if (outputs == null) {
      template.getClass();
    } else {
      template.surfaces.addAll(outputs);
    }
    BaseCaptureCallback2 mCaptureCallback = new BaseCaptureCallback2(this);
    template.listeners.add(mCaptureCallback);
    BaseCameraMode.attachCallback(template);
  }

  @Override
  public final HashMap buildYuvOutputMap(Size previewSize, List sizeList) {
    // The sizeList argument is not used: the parent gets a one-element list holding artConfig's
    // algorithm config, so the map is built from that entry alone.
    return super.buildYuvOutputMap(previewSize, Collections.singletonList(artConfig.extAlgoInfo.config));
  }
}
