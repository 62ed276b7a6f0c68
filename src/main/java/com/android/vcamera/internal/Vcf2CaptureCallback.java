package com.android.vcamera.internal;

/**
 * The snap executor on VCF2 and later: the VIF callback entry that a VCF2 snap registers is
 * dropped once the snap is removed or cancelled.
 */
public final class Vcf2CaptureCallback extends DisorderSnapExecutor {

  @Override
  public void onCancel(SnapTask task) {
    removeCallbackInfo(task);
    super.onCancel(task);
  }

  @Override
  public void onRemove(SnapTask task, FrameBuffers frameBuffers) {
    removeCallbackInfo(task);
    super.onRemove(task, frameBuffers);
  }

  public void removeCallbackInfo(SnapTask task) {
    VifCallbackRepository repository = VifCallbackRepository.getInstance();
    long captureId = task.controller.captureId;
    CallbackInfo removed = (CallbackInfo) repository.callbackInfos.remove(Long.valueOf(captureId));
    VCameraLog.logCaptureWithId("Vcf2VifCallbackInfoRepository", captureId, "remove capture item : " + removed);
  }
}
