/*
 * Pipeline node that picks one base frame out of a burst, receiving one CameraFrame per transform
 * call. The PendingFrame built in the constructor carries all selection state across calls: a
 * counter, the held frame, the best score and the mode inputs. transform returns null until a
 * frame is chosen. abort and releaseBaseFrame unlock the held frame's source when reprocessing is
 * enabled.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SelectBaseFrameNode extends PipelineNode {
    public final PendingFrame frameSelector;

    public SelectBaseFrameNode(@NonNull AlgoContext aContext, int frameCount) {
        super("SelectBaseFrameNode");
        // The converter only casts, so an input that is not a CameraFrame fails with
        // ClassCastException.
        this.converter = (input) -> {
            return (CameraFrame) input;
        };

        this.frameSelector = new PendingFrame(aContext, frameCount, -1);
    }

    public SelectBaseFrameNode(@NonNull AlgoContext aContext, int frameCount, int startSelectionTime) {
        // Differs from the first constructor only in passing startSelectionTime to PendingFrame
        // instead of -1.
        super("SelectBaseFrameNode");
        this.converter = (input) -> {
            return (CameraFrame) input;
        };

        this.frameSelector = new PendingFrame(aContext, frameCount, startSelectionTime);
    }

    @Nullable
    @Override
    public Object transform(@NonNull Object input) {
        CameraFrame originFrame = (CameraFrame) input;
        VCameraLog.logCaptureWithId("SelectBaseFrameNode", sequenceId, "process E");
        PendingFrame frameSelector = this.frameSelector;
        CameraFrame targetFrame = originFrame;
        // For a multi-camera frame, only its primary frame is scored and cloned.
        if (originFrame instanceof MultiCameraFrame)
            targetFrame = ((MultiCameraFrame) originFrame).getPrimaryFrame();

        VCameraLog.logInfo("SelectBaseFrameEntity",
                "mAlgoEchoFrameIndex = " +
                        frameSelector.height +
                        " mCompareCount = " +
                        frameSelector.retryCount
        );
        // Null here means no base frame was chosen on this call.
        final CameraFrame baseFrame = selectBaseFrame(targetFrame, frameSelector);
        VCameraLog.logCaptureWithId("SelectBaseFrameNode", sequenceId, "process X");
        return baseFrame;
    }

    private static CameraFrame selectBaseFrame(@NonNull CameraFrame targetFrame, @NonNull PendingFrame pendingFrame) {
        CameraFrame baseFrame = null;
        // With a fixed echo index only the frame at that index is returned
        if (pendingFrame.height >= 0) {
            // Example with height 2: the first two calls only advance the counter and return null,
            // the third returns a clone, and every later call returns null. The clone is not kept
            // in request, so releaseBaseFrame never unlocks it. If cloning fails, the counter
            // advances a second time and null is returned.
            if (pendingFrame.retryCount == pendingFrame.height) {
                ++pendingFrame.retryCount;
                // The source's zoom, which the score branch reads as the score, is set to
                // 1,000,000 before cloning.
                targetFrame.getFrameSource().setZoom(1.0 * 1000 * 1000);

                try {
                    return (CameraFrame) targetFrame.clone();
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                    VCameraLog.logError("SelectBaseFrameEntity", "cloned exception of AlgoEchoFrame: " + targetFrame);
                }
            }
            ++pendingFrame.retryCount;
        } else {
            // A preset base timestamp selects the frame carrying that timestamp
            long targetTimestamp = pendingFrame.surface.basicTimestamp != null ? (long) pendingFrame.surface.basicTimestamp.value : 0L;
            // A basicTimestamp that is absent or 0 selects score mode instead.
            if (targetTimestamp != 0L) {
                // 上层的固定时间戳值 === 当前帧的时间戳值
                if (pendingFrame.request == null && targetTimestamp == targetFrame.getFrameSource().getTimestamp()) {
                    if (pendingFrame.surface.reprocessEnabled)
                        targetFrame.getFrameSource().release();

                    try {
                        pendingFrame.request = (CameraFrame) targetFrame.clone();
                    } catch (CloneNotSupportedException ex) {
                        // 克隆失败了
                        ex.printStackTrace();
                        VCameraLog.logError( "SelectBaseFrameEntity",
                                "cloned exception of cameraFrame: " + targetFrame + " ;basicTimestamp:" + targetTimestamp);
                    }
                }
            } else {
                // Otherwise the frame with the highest score is kept
                double score = targetFrame.getFrameSource().getZoom();
                // The comparison is strictly greater, so on equal scores the earlier frame stays
                // held. When reprocessEnabled is set, the replaced frame's source is unlocked before
                // the new frame's source is released.
                if (score > pendingFrame.timestamp) {
                    if (pendingFrame.surface.reprocessEnabled) {
                        if (pendingFrame.request != null)
                            pendingFrame.request.getFrameSource().unlock();
                        targetFrame.getFrameSource().release();
                    }

                    // The timestamp field holds the best score seen so far, not a time.
                    pendingFrame.timestamp = score;

                    try {
                        pendingFrame.request = (CameraFrame) targetFrame.clone();
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                        VCameraLog.logError(
                                "SelectBaseFrameEntity",
                                "cloned exception of cameraFrame: " +
                                        targetFrame +
                                        " ;mHighestMarkScore:" +
                                        pendingFrame.timestamp
                        );
                    }
                }
            }

            // In both timestamp and score mode, the held frame is returned only on the call where
            // the counter reaches width exactly; width 3 gives null, null, then the pick. The
            // result can still be null if no frame matched or every clone failed, and later calls
            // return null.
            if (++pendingFrame.retryCount == pendingFrame.width)
                baseFrame = pendingFrame.request;
        }
        return baseFrame;
    }

    /**
     * The base frame is chosen in transform; nothing is left to run later.
     */
    @Override
    public final void onExecute() {
    }

    @Override
    public void abort() {
        VCameraLog.logCaptureWithId("SelectBaseFrameNode", sequenceId, "abort");
        super.abort();

        // With a scheduler, the unlock runs on one of its executors, so it may finish after abort
        // returns.
        if (this.scheduler != null)
            scheduler.createExecutor().execute(this::releaseBaseFrame);
        else
            releaseBaseFrame();
    }

    public final void releaseBaseFrame() {
        PendingFrame pendingFrame = this.frameSelector;

        // Only the held request is unlocked, and only when reprocessEnabled is set, the same
        // condition under which sources are released during selection.
        final CameraFrame baseFrame = pendingFrame.request;
        if (baseFrame != null) {
            if (pendingFrame.surface.reprocessEnabled)
                baseFrame.getFrameSource().unlock();
        }
    }
}
