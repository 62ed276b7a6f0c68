/*
 * Configures a camera mode with a single YUV_420_888 output format. It extends the base processor
 * chain with a step that wraps a request template in a StreamRoutingRequest carrying the camera
 * type and id indices. It attaches preview surfaces, a result dispatcher, the base callback and,
 * without vsync rendering, the image reader surface. For facingType 1 it picks one output size
 * from the high-resolution sizes and chooses how to start the session from the characteristic
 * remosaic type and the configured remosaic mode; other facing types use the base behaviour.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class MultiExposureCaptureSession extends CameraModeBase {

  private static final String TAG = "VcfMultiExposureMode";

  public MultiExposureCaptureSession(final CameraSession2 cameraSession,
      final VModeInfo modeInfo,
      final RequestTag tag,
      final Handler handler) {
    super(cameraSession, modeInfo, tag, handler);
  }

  @Override
  public final CameraParameterController createCaptureController() {
        // The controller shares this mode's camera info, executor and reprocess controller, and
        // reads metering values through a FieldSupplier over the metering controller's value
        // provider.
        return new SolutionParamSession(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
  }

  @Override
  public final ProcessorChain buildProcessorChain() {
    final ProcessorChain processorChain = super.buildProcessorChain();
    // Added after whatever the base chain already holds; the lambda reads cameraTypeIndex and
    // cameraIdIndex when a template passes through it, not when it is added.
    processorChain.add((Function<RequestTemplate, RequestTemplate>) requestTemplate ->
        new StreamRoutingRequest(requestTemplate, cameraTypeIndex, cameraIdIndex));
    return processorChain;
  }

  @Override
  public final void attachPreviewOutputs(final RequestTemplate builder) {
    final List<Surface> previewOutputs = configure.getPreviewSurfaces();
    // A null preview list is skipped; the dispatcher and base callback are added in every case,
    // and the reader surface only when vsync rendering is unsupported.
    if (previewOutputs != null) {
      builder.surfaces.addAll(previewOutputs);
    }
    CaptureResultDispatcher2 dispatcher = new CaptureResultDispatcher2(this);
    builder.listeners.add(dispatcher);
    BaseCameraMode.attachCallback(builder);
    if (!configure.isSupportVsyncRender()) {
      builder.addSurface(readerSurface);
    }
  }

  @Override
  public final int[] getSupportedFormats() {
    return new int[]{ImageFormat.YUV_420_888};
  }

  @Override
  public final List pickPhysicalSizes(final Size captureSize, final List physicalCameras) {
    // Only facingType 1 picks its own size, returning a one-element list and ignoring
    // physicalCameras; other facing types defer to the base choice.
    if (cameraInfo.facingType == 1) {
      CameraCharacteristicsInfo info = characteristicsHolder;
      String physicalCameraId = info.cameraId;
      Size[] outputSizes = info.getHighResSizes();
      Size sensorSize = characteristicsHolder.getPixelArraySize();
      Size rawInputSize = characteristicsHolder.pickSensorSizeForAspect(null);
      VCameraLog.logDebug(TAG, "cameraId: " + physicalCameraId + " supported output Size: " + Arrays.toString(outputSizes));
      VCameraLog.logDebug(TAG, "cameraId: " + physicalCameraId + " supported sensorSize: " + sensorSize);
      VCameraLog.logDebug(TAG, "cameraId: " + physicalCameraId + " supported max sensorMode Size: " + rawInputSize);
      VCameraLog.logDebug(TAG, "desired captureSize: " + captureSize);
      // Chooses from the high-resolution output sizes using the largest sensor-mode size and the
      // desired capture size.
      Size currentOutputSize = CameraSizeUtils.getMatchingPictureSize(outputSizes, rawInputSize, captureSize);
      VCameraLog.logDebug(TAG, "picked up outputSize: " + currentOutputSize + " rawInputSize: " + rawInputSize);
      return Collections.singletonList(currentOutputSize);
    }
    return super.pickPhysicalSizes(captureSize, physicalCameras);
  }

  @Override
  public final void configureSurfaces(final ArrayList surfaces, final Size previewSize, final VCameraModeListener listener) {
    VCameraLog.logDebug(TAG, "modeName: " + cameraInfo.modeName + " vif type: " + VifNames.nameOf(cameraInfo.vifType));
    // Read before setupImageReader. It is reset to 0 below when remosaic is not requested.
    pipelineDepth = (Integer) cameraInfo.getCharacteristics().get(CameraKeys.remosaicType);
    setupImageReader(surfaces);
    if (cameraInfo.facingType == 1) {
      VCameraLog.logDebug(TAG, "remosaicType = " + pipelineDepth + " capture size :" + previewSize.getWidth() + " X " + previewSize.getHeight());
      // With remosaic requested, type 0 throws, types 1 and 2 run the base setup and type 3 fails
      // through throwRuntime. Without remosaic, pipelineDepth is reset to 0 before the base setup.
      // For example, remosaic off on a type 2 sensor starts with pipelineDepth 0.
      if (pipelineDepth == 0 && configure.getRemosaicMode()) {
          throw new RuntimeException("the camera id: " + characteristicsHolder.cameraId + " do not support remosaic");
      }
      if ((pipelineDepth == 1 || pipelineDepth == 2) && configure.getRemosaicMode()) {
        VCameraLog.logDebug(TAG, "hw or sw remosaic session start");
        super.configureSurfaces(surfaces, previewSize, listener);
      } else if (pipelineDepth == 3 && configure.getRemosaicMode()) {
        VCameraLog.logDebug(TAG, "ai remosaic session start");
        VCameraLog.throwRuntime("not implement yet");
      } else if (!configure.getRemosaicMode()) {
        VCameraLog.logDebug(TAG, "non remosaic session start");
          pipelineDepth = 0;
          super.configureSurfaces(surfaces, previewSize, listener);
      }
      VCameraLog.logDebug(TAG, "start session with remosaicType: " + pipelineDepth);
      // Returns so the base configureSurfaces call below runs only for other facing types.
      return;
    }
    super.configureSurfaces(surfaces, previewSize, listener);
  }

}
