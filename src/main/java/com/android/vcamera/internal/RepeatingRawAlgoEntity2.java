/*
 * Completion callback for one algorithm task on an AlgoFrame. A failure, or a success with no
 * shared memory, releases the frame. A success with shared memory wraps the single returned
 * SharedMemory as the frame's image, packs the frame into a CaptureResultSnapshot for
 * taskHost.sink, then blocks until the frame's ObservableFuture completes. taskHost.lock guards
 * the pendingCount check that can stop delivery.
 */
package com.android.vcamera.internal;

import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

public final class RepeatingRawAlgoEntity2 implements ResultCallback6 {
    public final RepeatingRawAlgoEntity taskHost;
    public final AlgoFrame entity;
    public final int width, height;
    public final String streamId;
    public final long timestamp;

    /**
     * Copies size, tag and timestamp from the frame info up front, so the later SharedMemoryFrame
     * carries the input frame's metadata.
     */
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
    public final void onFailure(CaptureResultData taskResult) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                taskHost.tag,
                "onImageLoadComplete drop: " + taskResult.getCount() + "  FrameNumber: " + entity.cameraFrame.totalCaptureResult.getFrameNumber());
        // The failure path ends the frame's use here, and nothing is delivered downstream.
        entity.release();
    }

    @Override
    public final void onSuccess(CaptureResultData taskResult) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                taskHost.tag,
                "onTaskComplete E FrameNumber: " + entity.cameraFrame.totalCaptureResult.getFrameNumber());
        SharedMemory[] sharedMemories = taskResult.getSharedMemory();
        if ((sharedMemories != null) && (sharedMemories.length != 0)) {
            // Only index 0 is read below, and this assertion checks nothing when assertions are
            // disabled.
            assert sharedMemories.length == 1;

            // The check and update run under the host's lock, so they can't interleave with other
            // code holding it: a count of 8 returns before any frame is built or delivered, and
            // any other count becomes 4.
            synchronized (taskHost.lock) {
                if (taskHost.pendingCount.get() == 8) {
                    return;
                }
                taskHost.pendingCount.set(4);
            }

            SharedMemoryFrame frame = new SharedMemoryFrame(sharedMemories[0], width, height);
            frame.tag = streamId;
            frame.timestamp = timestamp;

            entity.attachImage(frame, true);

            final ObservableFuture output = new ObservableFuture();
            // The future is stored on the frame before delivery, so it can be reached from the
            // delivered frame; completing it ends the wait below.
            entity.frameInfo = output;

            List<AlgoFrame> info = new ArrayList<>();
            info.add(entity);

            FrameIndexHelper dispatcher = taskHost.frameIndexHelper;
            ArrayList requests = new ArrayList<>();
            requests.add(entity);
            taskResult.getMode();
            taskResult.getFloatValues();
            // 1 while the dispatcher's session is active, otherwise an error status
            int status = !dispatcher.source.isValid() ? -268435455 : 1;
            CaptureResultComposition composition = taskResult.getCaptureResult();
            boolean success = taskResult.isValid();
            CaptureResultSnapshot message = new CaptureResultSnapshot();
            message.resultList = requests;
            message.sequence = status;
            message.cropRegion = null;
            message.zoomRatio = 0.0F;
            // ready mirrors taskResult.isValid() and sequence carries the session check above,
            // while cropRegion, zoomRatio and stateFlags are set to fixed values.
            message.ready = success;
            message.composition = composition;
            message.stateFlags = -1;
            CaptureSink handler = taskHost.sink;
            message.sink = handler;
            handler.deliverResult(message);
            // Waits until the frame has been handled downstream.
            try {
                // Blocks this callback's thread until the future completes; on failure or
                // interruption the interrupt flag is restored, and the method logs and returns.
                output.get();
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                        taskHost.tag,
                        "onTaskComplete wait failed FrameNumber: " + entity.cameraFrame.totalCaptureResult.getFrameNumber() + " " + e);
                return;
            }
            VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                    taskHost.tag,
                    "onTaskComplete X FrameNumber: " + entity.cameraFrame.totalCaptureResult.getFrameNumber());
        } else {
            // Logged and released, as on the failure path.
            VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity",
                    taskHost.tag,
                    "onTaskComplete sharedMemories is NULL or sharedMemories.length == 0");
            entity.release();
        }
    }
}
