package com.android.vcamera.internal;

/**
 * One algorithm-service task of a YUV entity: onResult receives the service's output, onFrame turns
 * it into the entity's result, and release gives the task's buffers back.
 */
public abstract class FrameTaskBase implements Action2 {
    public final YuvAlgoEntity entity;

    public FrameTaskBase(YuvAlgoEntity entity) {
        this.entity = entity;
    }

    public void onResult(CaptureFrameData frameData) {
        VCameraLog.logCaptureWithId(entity.getTag(), entity.captureId, "onTaskComplete valid=" + frameData.isValid());
        synchronized (entity.lock) {
            if (entity.state != 5) {
                entity.state = 4;
            }
        }
        onFrame(frameData);
    }

    public abstract void onFrame(CaptureFrameData frameData);

    public abstract void release();

    /**
     * Run when the task is dropped without a result.
     */
    @Override
    public void run() {
        release();
    }
}
