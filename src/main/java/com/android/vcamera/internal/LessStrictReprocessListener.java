package com.android.vcamera.internal;

/**
 * Thumbnail callback that, unlike the strict one, hands the frame on whether or not its transform
 * completed.
 */
public final class LessStrictReprocessListener extends ReprocessCallback {
    public final LessStrictThumbnailReprocessEntity thumbnailEntity;

    public LessStrictReprocessListener(LessStrictThumbnailReprocessEntity entity, ReprocessFrame frame) {
        super(entity, frame);
        thumbnailEntity = entity;
    }

    @Override
    public final void onComplete(ReprocessFrame frame) {
        boolean transformComplete = this.reprocessFrame.isProcessed();
        VCameraLog.logCaptureWithId(thumbnailEntity.getLogTag(), thumbnailEntity.requestId,
                "onComplete isTransformComplete=" + transformComplete);
        thumbnailEntity.pendingFrames.queue.add(this.reprocessFrame);
        VCameraLog.logCaptureWithId(thumbnailEntity.getLogTag(), thumbnailEntity.requestId, "onComplete setAResult");
        completeResult();
    }
}
