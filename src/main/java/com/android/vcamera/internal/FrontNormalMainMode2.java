/*
 * Camera mode that builds a FrontNormalMainMode capture controller and picks a single capture
 * output size from the camera characteristics. It also gates session setup on the remosaic type
 * reported by the camera and on the remosaic setting in configure.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FrontNormalMainMode2 extends CameraModeBase {
   private static final String TAG = "VcfFrontNormalMainMode";

   public FrontNormalMainMode2(CameraSession2 cameraSession, VModeInfo modeInfo,
                              RequestTag tag, Handler handler) {
      super(cameraSession, modeInfo, tag, handler);
   }

   @Override
   public final CameraParameterController createCaptureController() {
      return new FrontNormalMainMode(this,
              cameraInfo,
              new FieldSupplier(meteringController.valueProvider),
              executor, reprocessController);
   }

   @Override
   public final List pickPhysicalSizes(Size desiredSize, List physicalCameraIds) {
      CameraCharacteristicsInfo ci = characteristicsHolder;
      String logicalCameraId = ci.cameraId;
      Size[] supportedSizes = ci.getHighResSizes();
      Size pixelArraySize = ci.getPixelArraySize();
      Size sensorModeMaxSize = ci.pickSensorSizeForAspect(null);

      VCameraLog.logDebug(TAG, "cameraId: " + logicalCameraId + " supported output Size: " + Arrays.toString(supportedSizes));
      VCameraLog.logDebug(TAG, "cameraId: " + logicalCameraId + " supported sensorSize: " + pixelArraySize);
      VCameraLog.logDebug(TAG, "cameraId: " + logicalCameraId + " supported max sensorMode Size: " + sensorModeMaxSize);
      VCameraLog.logDebug(TAG, "desired captureSize: " + desiredSize);

      Size outputSize = null;
      // When isFelSupported is true, the largest supported size for desiredSize is taken.
      // Otherwise the choice is matched against the maximum sensor-mode size, which is also logged
      // as the raw input size.
      if( ci.isFelSupported() ){
         outputSize = CameraSizeUtils.getLargestPictureSize(supportedSizes, desiredSize);
      }else{
         outputSize = CameraSizeUtils.getMatchingPictureSize(supportedSizes, sensorModeMaxSize, desiredSize);
      }

      VCameraLog.logDebug(TAG, "picked up outputSize: " + outputSize + " rawInputSize: " + sensorModeMaxSize);

      return Collections.singletonList(outputSize);
   }

   @Override
   public final void configureSurfaces(ArrayList surfaces, Size captureSize, VCameraModeListener listener) {
      // The remosaicType value is kept in pipelineDepth; if the characteristic is absent, unboxing
      // in the first comparison throws NullPointerException.
      pipelineDepth = (Integer) characteristicsHolder
              .characteristics.get(CameraKeys.remosaicType);
      VCameraLog.logDebug(TAG, "remosaicType = " + pipelineDepth
              + " capture size :" + captureSize.getWidth() + " X " + captureSize.getHeight());
      // With remosaic requested, type 0 throws, types 1 and 2 use the base configuration, and type
      // 3 calls throwRuntime. A type above 3 matches no branch, so super.configureSurfaces is not
      // called. With remosaic off, the base configuration runs regardless of type.
      if (pipelineDepth == 0 && configure.getRemosaicMode()) {
         throw new RuntimeException("the camera id: " + characteristicsHolder.cameraId + " do not support remosaic");
      }
      if ((pipelineDepth == 1 || pipelineDepth == 2) && configure.getRemosaicMode()) {
         VCameraLog.logDebug(TAG, "hw or sw remosaic session start");
         super.configureSurfaces(surfaces, captureSize, listener);
      } else if (pipelineDepth == 3 && configure.getRemosaicMode()) {
         VCameraLog.logDebug(TAG, "ai remosaic session start");
         VCameraLog.throwRuntime("not implement yet");
      } else if (!configure.getRemosaicMode()) {
         VCameraLog.logDebug(TAG, "non remosaic session start");
         // Resetting to 0 makes pipelineDepth record a non-remosaic session whatever type the
         // sensor reports.
         pipelineDepth = 0;
         super.configureSurfaces(surfaces, captureSize, listener);
      }
      VCameraLog.logDebug(TAG, "start session with remosaicType: " + pipelineDepth);
   }
}
