/*
 * Forwards playback-listener events to a snap controller. The method named onDecoderInitialized
 * logs a capture failure and schedules a retry, onInputFormatChanged passes its argument to the
 * result receiver, and onDrmKeysLoaded passes its argument to handleResult. The remaining four
 * events are ignored.
 */
package com.android.vcamera.internal;

import android.view.Surface;

public final class SnapCaptureCallback implements PlaybackEventListener {

   public final SnapCaptureHolder holder;

   public SnapCaptureCallback(SnapCaptureHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onDecoderInitialized(CameraSessionHost id, CaptureRequestData request,
         CaptureFailureWrapper wrapper) {
      VCameraLog.logCaptureWithId("SnapController", holder.controller.tag, "onCaptureFailed");
      // The retry is submitted to the controller's executor and does not run on the calling
      // thread. The cast requires executorProvider to return a CaptureExecutor.
      Runnable runnable = () -> holder.controller.retry();
      ((CaptureExecutor) holder.controller.executorProvider.get()).executor.submit(runnable);
   }

   @Override
   public final void onInputFormatChanged(CameraSessionHost id, CaptureRequestData request,
         CaptureCallback2 wrapper){
         // The guard is registered before the result is delivered, and the E and X logs surround
         // the receiver call.
         GuardManager.getInstance().guard("onCaptureCompleted", holder.controller.tag);
         VCameraLog.logCaptureWithId("SnapController", holder.controller.tag, "onCaptureCompleted E");
         holder.controller.resultReceiver.onReceiveResult(wrapper);
         VCameraLog.logCaptureWithId("SnapController", holder.controller.tag, "onCaptureCompleted X");
    }

   @Override
   public final void onDrmKeysLoaded(CameraSessionHost id, CaptureRequestData request,
         CaptureResultWrapper callback) {
      holder.controller.handleResult(callback);
   }

   @Override
   public final void onVideoStarted(CameraSessionHost id, CaptureRequestData request, long timestamp,
         long frame) {
   }

   @Override
   public final void onFrameRendered(CameraSessionHost id, CaptureRequestData request,
         Surface surface, long amount) {
   }

   @Override
   public final void onFrameDropped(CameraSessionHost id, int frame, long amount) {
   }

   @Override
   public final void onStreamEnded(CameraSessionHost id, int timestamp) {
   }
}
