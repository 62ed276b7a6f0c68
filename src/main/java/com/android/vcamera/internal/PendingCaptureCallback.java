/*
 * Extends the disorder snap executor to hold one pending snap task and to drop per-capture
 * callback info. onStart and type-2 submissions record the task as pending. A type-2 submission
 * also queues its removal from snapQueue on a single-thread executor, instead of using the
 * parent's handling. When a task with the same capture id is later removed, the pending task's
 * sensor timestamp is applied to that task and its frame buffers, and the pending slot is cleared.
 */
package com.android.vcamera.internal;

public final class PendingCaptureCallback extends DisorderSnapExecutor {

  public SnapTask pendingItem;

  @Override
  public void onStart(SnapTask task, FrameBuffers frameBuffers) {
    pendingItem = task;
  }

  @Override
  public void onSubmit(SnapTask task) {
    if (task.snapType == 2) {
      pendingItem = task;
      Runnable runnable = () -> removeSnapItem(task);
      ((SingleThreadExecutor) executorProvider.createExecutor()).executor.submit(runnable);
    } else {
      super.onSubmit(task);
    }
  }

  @Override
  public void onCancel(SnapTask task) {
    VifCallbackRepository repository = VifCallbackRepository.getInstance();
    long captureId = task.controller.captureId;
    // Cancel and remove both drop the callback info for this capture id. The log shows null when
    // no entry existed.
    CallbackInfo removed = (CallbackInfo) repository.callbackInfos.remove(Long.valueOf(captureId));
    VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureId, "remove capture item : " + removed);
  }

  @Override
  public void onRemove(SnapTask task, FrameBuffers frameBuffers) {
    if (pendingItem != null) {
      SnapController pendingState = pendingItem.controller;
      if (pendingState.captureId == task.controller.captureId) {
        long timestamp = pendingState.snapHandler.getSensorTimestamp();
        task.controller.applyTimestamp(timestamp);
        frameBuffers.setBufferTimestamps(pendingItem.controller.snapHandler.getSensorTimestamp());
        pendingItem = null;
      }
    }

    VifCallbackRepository repository = VifCallbackRepository.getInstance();
    long captureId = task.controller.captureId;
    CallbackInfo removed = (CallbackInfo) repository.callbackInfos.remove(Long.valueOf(captureId));
    VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureId, "remove capture item : " + removed);
    // The parent's removal runs only after the timestamp is applied and the callback info is
    // dropped.
    super.onRemove(task, frameBuffers);
  }

  public void removeSnapItem(SnapTask task) {
    // snapQueue is changed under the parent's lock, because this method runs on the submit
    // executor's thread.
    lock.lock();
    try {
      VCameraLog.logCaptureWithId("Vcf2DisorderSnapExecutor", task.controller.captureId, "remove snap");
      snapQueue.remove(task);
    } finally {
      lock.unlock();
    }
  }
}
