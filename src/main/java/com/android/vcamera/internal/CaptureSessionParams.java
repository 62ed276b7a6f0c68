package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

import java.util.List;

/**
 * Capture session 参数类
 * 
 * <p>封装相机 Capture Session 的参数，包括表面、回调和 Handler。
 * 
 * @see CameraCaptureSession
 * 
 */
public final class CaptureSessionParams {
   public final List<CaptureRequestData> surfaces;
   /**
    * Stored under the CameraCaptureSession.CaptureCallback type, so a VifCaptureCallback must be
    * assignable to it.
    */
   public final CameraCaptureSession.CaptureCallback callback;
   public final Handler handler;

   public CaptureSessionParams(List surfaces, VifCaptureCallback callback, Handler handler) {
      this.surfaces = surfaces;
      this.callback = callback;
      this.handler = handler;
   }

}
