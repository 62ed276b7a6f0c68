/*
 * Sends single frames to an algorithm service for scoring, writes the returned score onto each
 * frame, and passes the frame on to the sink. submit queues a frame under the lock and schedules
 * scheduleTask, which sends the frame with a running sequence number. onSuccess delivers the
 * scored frame, and onFailure releases it. After markDone, later submits release their frames
 * without scheduling them.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.List;

public class VivoMarkScoreEntity extends AlgoEntityBase implements ResultCallback6 {
    /**
     * Starts at zero and goes up by one for each frame sent.
     */
    public int sequenceNumber;

    public VivoMarkScoreEntity(int entityId) {
        super(entityId);
    }

    public void scheduleTask(AlgoFrame processingRequest) {
        FrameCallback session = algoService;
        int i = sequenceNumber;
        List singletonList = Collections.singletonList(processingRequest);
        // Each request carries the sequence number from before the increment, so the first frame
        // sent has sequence number 0.
        session.onBurstFrames(i, singletonList, this);
        sequenceNumber++;
    }

    @Override
    public void onSuccess(CaptureResultData result) {
        AlgoFrame request = result.getMetadata();
        double[] result_ = result.getDoubleValues();
        VCameraLog.logCaptureWithId("VivoRawImageMarkScoreEntity", tag, "onTaskComplete markScore " + result_[0]);
        // Only the first returned value is used as the score. It is stored on the frame source
        // through setZoom.
        double markScore = result_[0];
        request.cameraFrame.getFrameSource().setZoom(markScore);
        sink.deliverResult(request.cameraFrame);
    }

    public final void submit(AlgoFrame processingRequest) {
        synchronized (lock) {
            // In state 5, which markDone sets, the frame is released and dropped. Otherwise the
            // state becomes 2 and the frame is recorded.
            int m_ = state;
            if (m_ == 5) {
                processingRequest.release();
                return;
            }
            state = 2;
            requests.add(processingRequest);
        }
        // The scheduling happens outside the lock, so the service call never runs while the lock
        // is held.
        scheduler.schedule(() -> {
            VCameraLog.logDebug("VivoRawImageMarkScoreEntity", "scheduler E.");
            scheduleTask(processingRequest);
            VCameraLog.logDebug("VivoRawImageMarkScoreEntity", "scheduler X.");
        });
    }

    /**
     * Failures release the queued frame, and no frame is forwarded.
     */
    @Override
    public final void onFailure(final CaptureResultData failureInfo) {
        AlgoFrame request = failureInfo.getMetadata();
        if (request != null) {
            request.release();
        }
    }

    public final void markDone() {
        synchronized (lock) {
            int m_ = state;
            // Moves to state 5 unless the state is already 4 or 5, so a state of 4 is kept.
            if (m_ != 4 && m_ != 5) {
                state = 5;
            }
        }
    }
}
