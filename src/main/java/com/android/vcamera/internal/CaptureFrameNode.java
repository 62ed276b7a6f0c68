/*
 * Pipeline node that turns capture results into CameraFrame objects and passes them on. Inputs
 * wait in inputRequests. onExecute schedules a task on the scheduler's executor that polls them
 * oldest first, runs each through transform (processFrame), releases the input, and submits any
 * non-null frame to every next node. processFrame counts valid frames, and when the count reaches
 * totalFrames it raises a TotalCaptureCompleteEvent and schedules another drain. Cancellation is
 * checked between steps, and a frame built after cancellation is released instead of returned.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * CaptureFrameNode is to get the CameraFrame from the CaptureNode and
 * intercept the CameraFrame.
 */
public class CaptureFrameNode extends PipelineNode {
    public final String tag;
    public final ResultConverter frameSource;
    /**
     * Counts only frames that passed the isValid check, and is not reset in this class.
     */
    public int frameCount = 0;
    public final int totalFrames;
    /**
     * Inputs waiting for onExecute's drain, oldest first.
     */
    public final java.util.concurrent.ConcurrentLinkedQueue<ExtraMarker> inputRequests = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public CaptureFrameNode(String tag, ResultConverter frameSource, int totalFrames) {
        super(tag);
        this.tag = tag;
        this.frameSource = frameSource;
        this.totalFrames = totalFrames;
        converter = new NodeStateHolder();
    }

    @Override
    public Object transform(Object input) {
        return processFrame((ExtraMarker) input);
    }

    public CameraFrame processFrame(ExtraMarker frame) {
        VCameraLog.logCaptureWithId(tag, this.sequenceId, "process E");
        // Throws ClassCastException unless the input is a CaptureResultWrapper; the timestamp read
        // here is used only for logging.
        CaptureResultWrapper result = (CaptureResultWrapper) frame;
        long timestamp = result.captureResult.get(CaptureResult.SENSOR_TIMESTAMP);
        VCameraLog.logCaptureWithId(tag, this.sequenceId,
                "receive capture frame with timestamp:" + timestamp);
        CameraFrame cameraFrame = frameSource.convert(frame);
        // An invalid frame returns null without being counted, so the drain in onExecute does not
        // distribute it.
        if (!cameraFrame.isValid()) {
            VCameraLog.logWarning(tag, "cameraFrame is invalid");
            return null;
        }
        frameCount++;
        cameraFrame.node = this;
        long sequenceId = this.sequenceId;
        // The test is equality, not >=, so with totalFrames 3 the event fires on the third valid
        // frame and on no later one.
        if (totalFrames == frameCount) {
            VCameraLog.logCaptureWithId(tag, sequenceId, "notifyTotalCaptureCompleteEvent");
            EventGenerator.generateEvent(this, TotalCaptureCompleteEvent.class);
            onExecute();
        }
        // A frame built after cancellation is released here, because no caller will receive it.
        if (isCancelled()) {
            cameraFrame.release();
            return null;
        }
        VCameraLog.logCaptureWithId(tag, sequenceId, "process X");
        return cameraFrame;
    }

    /**
     * Skips all remaining frames.
     */
    @Override
    public void abort() {
        ((CameraTarget) frameSource).abortImages = true;
        // The line above sets the skip flag first. Its cast throws ClassCastException unless
        // frameSource is a CameraTarget.
        super.abort();
    }

    /**
     * The superclass records the state first; the capture-node trace section opens only at state 3
     * and closes only at state 7.
     */
    @Override
    public final void setState(int state) {
        super.setState(state);
        if (state == 3) {
            CaptureTrace.beginSection("capture node");
        } else if (state == 7) {
            CaptureTrace.endSection("capture node");
        }
    }

    public ExtraMarker getInputRequest() {
        return inputRequests.poll();
    }

    /**
     * Hands the drained frame's result to each next node.
     */
    public void distribute(ExtraMarker frame, Object ret) {
        // Does nothing when there is no next node; otherwise every node in nextNodes gets the same
        // result object.
        if (hasNext()) {
            for (Object next : nextNodes) {
                ((PipelineNode) next).submit(ret);
            }
        }
    }

    @Override
    public final void onExecute() {
        // The loop ends when the queue is empty or the node is cancelled; continue jumps to the
        // while test, which checks cancellation again.
        Runnable r = () -> {
            if (!this.isCancelled()) {
                do {
                    Object request = getInputRequest();
                    if (request != null) {
                        ExtraMarker frame = (ExtraMarker) request;
                        if (!isCancelled()) {
                            Object ret;
                            // finally releases the input even if transform throws, and does so
                            // before the result is distributed.
                            try {
                                ret = transform(frame);
                            } finally {
                                frame.release();
                            }
                            if (!isCancelled() && ret != null) {
                                distribute(frame, ret);
                            }
                            continue;
                        }
                    }
                    break;
                } while (!isCancelled());
            }
        };
        this.scheduler.createExecutor().execute(r);
    }
}
