package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.view.Surface;

/**
 * A capture target over several surfaces: one FrameBundle per stream, in stream order, so the
 * built frame is a MultiCameraFrame.
 */
public class MultiCaptureTarget extends CameraTarget {
   public final TargetStream[] streams;

   public MultiCaptureTarget(long captureId, String cameraId, String logicalId, CameraCharacteristics characteristics, TargetStream[] streams) {
      super(captureId, cameraId, logicalId, characteristics);
      this.streams = streams;
      this.stream = streams[0];
   }

   @Override
   public Surface[] getOutputSurfaces() {
      Surface[] surfaces = new Surface[streams.length];
      for (int i = 0; i < streams.length; i++) {
         surfaces[i] = streams[i].surface;
      }
      return surfaces;
   }

   @Override
   public CameraFrame buildFrameData(ExtraMarker result) {
      CaptureInfo info = new CaptureInfo();
      info.cameraTag = this;
      info.streams = new FrameBundle[streams.length];
      CaptureCallback2 holder = (CaptureCallback2) result;
      info.setCaptureResult(holder.getCaptureResult());
      info.cameraId = this.cameraId;
      info.cameraTagName = this.logicalId;
      info.characteristics = this.characteristics;
      info.cameraType = this.stream.label;
      for (TargetStream item : streams) {
         this.addFrameData(holder.getCaptureResult(), holder.getCaptureResult(), info, item);
      }
      return info.build();
   }
}
