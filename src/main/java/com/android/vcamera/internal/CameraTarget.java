/*
 * Turns a completed capture result into a CameraFrame by pairing it with the image from this
 * target's single output stream. convert casts its input to ExtraMarker and hands it to
 * buildFrameData, which fills a CaptureInfo with this target's ids, characteristics and stream
 * label and then calls addFrameData. addFrameData either records an empty bundle at once when the
 * result reports a buffer error, or waits up to WAIT_IMAGE_TIME_MS for the stream's image, may
 * close and drop it, and otherwise records it. The stream field must be set before any conversion,
 * since getOutputSurfaces and buildFrameData both read it.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.concurrent.TimeUnit;

public class CameraTarget extends ResultConverter {
   public TargetStream stream;
   /**
    * When true, addFrameData closes any image it waited for and records no bundle for it.
    */
   public boolean abortImages = false;
   /**
    * Upper bound in milliseconds on the image wait in addFrameData; assigned once in the static
    * block below.
    */
   public static final long WAIT_IMAGE_TIME_MS;
   public final long captureId;
   public final String cameraId;
   public final String logicalId;
   public final CameraCharacteristics characteristics;

   static {
      // The wait time comes from a system property with an 8000 ms default; a value that does not
      // parse as a long, e.g. "abc", leaves 8000 in place.
      long waitTime = 8000L;
      String value = SystemProps.get("debug.capture.wait.image.time", Long.toString(8000L));
      try {
         waitTime = Long.parseLong(value);
      } catch (Exception e) {
         // keep the default wait time
      }
      WAIT_IMAGE_TIME_MS = waitTime;
   }

   public CameraTarget(long captureId, String cameraId, String logicalId, CameraCharacteristics characteristics) {
      this.captureId = captureId;
      this.cameraId = cameraId;
      this.logicalId = logicalId;
      this.characteristics = characteristics;
   }

   @Override
   public CameraFrame convert(Object result) {
      ExtraMarker info = (ExtraMarker)result;
      return this.buildFrameData(info);
   }

   public Surface[] getOutputSurfaces() {
      // Exactly one surface, taken from stream; its length of one sizes the streams array in
      // buildFrameData.
      return new Surface[]{this.stream.surface};
   }

   public CameraFrame buildFrameData(ExtraMarker result) {
      CaptureInfo info2 = new CaptureInfo();
      info2.cameraTag = this;
      info2.streams = new FrameBundle[this.getOutputSurfaces().length];
      // The object passed in must also be a CaptureCallback2, or this cast throws
      // ClassCastException.
      CaptureCallback2 holder = (CaptureCallback2)result;
      info2.setCaptureResult(holder.getCaptureResult());
      info2.cameraId = this.cameraId;
      info2.cameraTagName = this.logicalId;
      info2.characteristics = this.characteristics;
      info2.cameraType = this.stream.label;
      TargetStream item = this.stream;
      // The same total result object is passed as both the total result and the first result.
      this.addFrameData(holder.getCaptureResult(), holder.getCaptureResult(), info2, item);
      return info2.build();
   }

   public final void addFrameData(TotalCaptureResult captureResult, CaptureResult firstCrlblockResult, CaptureInfo info, TargetStream item) {
      // A null first result falls back to the total result, so the keys below are read from one of
      // the two.
      if (firstCrlblockResult == null) {
         firstCrlblockResult = captureResult;
      }

      Integer waitForBuffer = (Integer)Utils.getCaptureResultValue(firstCrlblockResult, VivoCaptureResultKeys.captureBufferError);
      VCameraLog.logDebug("CameraTarget", "addFrameData wait for buffer? " + waitForBuffer);
      // Waiting is skipped only when the buffer-error value is 1 and either imageEcho is not 1
      // (absent counts) or echoMode is 2; e.g. buffer error 1, imageEcho 1, echoMode 2 still takes
      // this branch.
      if (waitForBuffer != null && waitForBuffer == 1 && (!Integer.valueOf(1).equals((Integer)captureResult.get(VivoCaptureResultKeys.imageEcho)) || Integer.valueOf(2).equals((Integer)Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.echoMode)))) {
         String label = item.label;
         String physicalId = item.physicalId;
         CameraCharacteristics chars = item.characteristics;
         FrameBundle bundle = new FrameBundle();
         bundle.image = null;
         bundle.captureResult = firstCrlblockResult;
         bundle.cameraId = label;
         bundle.sensorId = physicalId;
         bundle.characteristics = chars;
         bundle.isEmpty = true;
         // A null array gets a one-element array; otherwise the bundle goes into slot vifType,
         // which then advances, so an index at or past the array length throws
         // ArrayIndexOutOfBoundsException.
         if (info.streams == null) {
            info.streams = new FrameBundle[]{bundle};
         } else {
            info.streams[info.vifType] = bundle;
            ++info.vifType;
         }

         VCameraLog.logDebug("CameraTarget", "addFrameData: add null image, do not wait and return directly.");
      } else {
         // Blocks up to WAIT_IMAGE_TIME_MS for the image matching this result; a null return is
         // handled below as a timeout.
         ImageFrame imageProxy = item.imageWaiter.awaitImage(captureResult, WAIT_IMAGE_TIME_MS, TimeUnit.MILLISECONDS);
         boolean abortBuffer = false;
         Integer dngType = (Integer)Utils.getCaptureResultValue(firstCrlblockResult, VivoCaptureResultKeys.highResolutionDngType);
         Integer uiModule = (Integer)Utils.getCaptureResultValue(firstCrlblockResult, VivoCaptureResultKeys.currentUiModule);
         // The drop check runs only when both the DNG type and UI module keys are present, the
         // module is 16, an image arrived and its rotation reads 32.
         if (dngType != null && uiModule != null && uiModule == 16 && imageProxy != null && imageProxy.getRotation() == 32) {
            // The characteristic must be present, because the Integer is unboxed straight into an
            // int.
            int cfaPattern = (Integer)this.characteristics.get(CameraKeys.maxCfaPattern);
            Size size = ((CameraCharacteristicsInfo)CameraRegistry.getInstance().characteristicsById.get(this.cameraId)).pickSensorSizeForAspect(null);
            if (cfaPattern != -1) {
               VCameraLog.logDebug("CameraTarget", "abortBufferForDngType mCameraId = " + this.cameraId + ", pattern = " + cfaPattern + ", sensorModeSizes = " + size);
               // Full size scales the sensor size by 2 over the pattern with integer division;
               // e.g. 8000x6000 with pattern 4 gives 8000/4*2 = 4000 by 6000/4*2 = 3000.
               Size fullSize = new Size(size.getWidth() / cfaPattern * 2, size.getHeight() / cfaPattern * 2);
               // Drop for type 0 when the image equals the full size exactly, or for type 1 when
               // the image is smaller than full size in both dimensions.
               if (dngType == 0 && fullSize.getWidth() == imageProxy.getWidth() && fullSize.getHeight() == imageProxy.getHeight() || dngType == 1 && fullSize.getWidth() > imageProxy.getWidth() && fullSize.getHeight() > imageProxy.getHeight()) {
                  abortBuffer = true;
               }

               VCameraLog.logDebug("CameraTarget", "abortBufferForDngType fullSize = " + fullSize + ", dngType = " + dngType + ", imageProxy = " + imageProxy.getWidth() + "X" + imageProxy.getHeight() + ", abortBuffer = " + abortBuffer);
            }
         }

         // A dropped image is closed here so its buffer is released, and no bundle is added,
         // leaving the streams slot and vifType unchanged.
         if (this.abortImages || abortBuffer) {
            if (imageProxy != null) {
               imageProxy.close();
            }

            return;
         }

         if (imageProxy != null) {
            imageProxy.setLabel(item.label);
            // The first result's sensor timestamp is unboxed, so it must be present whenever an
            // image arrived.
            imageProxy.setTimestamp(firstCrlblockResult.get(CaptureResult.SENSOR_TIMESTAMP).longValue());
         } else {
            VCameraLog.logError("CameraTarget", "addFrameData imageProxy is Null");
            // A timeout is reported only while the reader holder is still open and logging is
            // enabled; with a closed reader only the error log is written.
            if (!item.imageWaiter.readerHolder.closed) {
               String message = "Timeout waiting for echo thumbnail or empty buffer , captureId: " + this.captureId;
               Long id = this.captureId;
               CameraEvent2 requestKey = CameraEvent2.CAMERA_CAPTURE;
               if (VCameraLog.enabled) {
                  AutoAnalyseLogger.reportCrash(1, message, requestKey, id, true);
               }
            }
         }

         String label = item.label;
         String physicalId = item.physicalId;
         CameraCharacteristics chars = item.characteristics;
         // Unlike the buffer-error branch, this bundle has isEmpty false even when the image is
         // null after a timeout.
         FrameBundle bundle = new FrameBundle();
         bundle.image = imageProxy;
         bundle.captureResult = firstCrlblockResult;
         bundle.cameraId = label;
         bundle.sensorId = physicalId;
         bundle.characteristics = chars;
         bundle.isEmpty = false;
         if (info.streams == null) {
            info.streams = new FrameBundle[]{bundle};
         } else {
            info.streams[info.vifType] = bundle;
            ++info.vifType;
         }

      }
   }
}
