package com.android.vcamera.internal;

import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame size, tag and timestamp are copied at construction, so they stay fixed after onSuccess
 * replaces entity.frameInfo.
 */
public final class RepeatingRawAlgoEntity2 implements ResultCallback6 {
    public final RepeatingRawAlgoEntity taskHost;
    public final AlgoFrame entity;
    public final int width, height;
    public final String streamId;
    public final long timestamp;

    public RepeatingRawAlgoEntity2(RepeatingRawAlgoEntity taskHost, AlgoFrame entity) {
        this.taskHost = taskHost;
        this.entity = entity;
        ImageFrame info = entity.getFrameInfo();
        width = info.getWidth();
        height = info.getHeight();
        streamId = info.getTag();
        timestamp = info.getTimestamp();
    }

    @Override
    public final void onFailure(AlgoTaskResult taskResult) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                taskHost.id,
                "onImageLoadComplete drop: " + taskResult.getCount() + "  FrameNumber: " + entity.cameraFrame.captureResult.getFrameNumber());
        entity.release();
    }

    @Override
    public final void onSuccess(AlgoTaskResult pair) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                taskHost.id,
                "onTaskComplete E FrameNumber: " + entity.cameraFrame.captureResult.getFrameNumber());
        SharedMemory[] sharedMemories = pair.getSharedMemory();
        if ((sharedMemories != null) && (sharedMemories.length != 0)) {
            // Only the first buffer is used. The assert runs only when assertions are enabled.
            assert sharedMemories.length == 1;

            // State is checked and set under stateLock. If it is already 8, the result is dropped
            // without releasing entity; otherwise it becomes 4 before dispatch.
            synchronized (taskHost.stateLock) {
                if (taskHost.state.get() == 8) {
                    return;
                }
                taskHost.state.set(4);
            }

            SharedMemoryFrame frame = new SharedMemoryFrame(sharedMemories[0], width, height);
            frame.tag = streamId;
            frame.timestamp = timestamp;

            entity.attachImage(frame, true);

            final ImageSink output = new ImageSink();
            entity.frameInfo = output;

            List<AlgoFrame> info = new ArrayList<>();
            info.add(entity);

            RawResultDispatcher dispatcher = taskHost.dispatcher;
            ArrayList requests = new ArrayList<>();
            requests.add(entity);
            pair.getTaskId();
            pair.getSessionId();
            // 1 while the dispatcher's session is active, otherwise an error status
            int status = !dispatcher.session.isActive() ? -268435455 : 1;
            CaptureResultComposition composition = pair.getComposition();
            boolean success = pair.isSuccess();
            AlgoResultMessage message = new AlgoResultMessage();
            message.requests = requests;
            message.status = status;
            message.metadata = null;
            message.progress = 0.0F;
            message.success = success;
            message.composition = composition;
            message.captureId = -1;
            ResultHandler handler = taskHost.resultHandler;
            message.handler = handler;
            handler.handle(message);
            output.get();
            VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                    taskHost.id,
                    "onTaskComplete X FrameNumber: " + entity.cameraFrame.captureResult.getFrameNumber());
        } else {
            // Only logged; entity is not released on this path.
            VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                    taskHost.id,
                    "onTaskComplete sharedMemories is NULL or sharedMemories.length == 0");
        }
    }
}
