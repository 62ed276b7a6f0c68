package com.android.vcamera.internal;

/**
 * Scores the raw frames of a snap before they go on: each frame is handed to the mark-score
 * entity of the capture, which reports back to this node once the frames are scored.
 */
public final class RawImageMarkScoreNode extends CaptureSink {
    public final AlgoContext config;
    public final VivoMarkScoreEntity entity;
    public int processCount;

    public RawImageMarkScoreNode(AlgoEntityFactory factory, AlgoContext config) {
        super("RawImageMarkScoreNode");
        this.config = config;
        this.entity = factory.createMarkScoreEntity(config);
        this.entity.sink = this;
    }

    @Override
    public final void onInput(Object input) {
        // The capture node hands on CameraFrames; anything else throws ClassCastException.
        CameraFrame cameraFrame = (CameraFrame) input;
        // Cancelled frames are released and not counted.
        if (isCancelled()) {
            VCameraLog.logCaptureWithId(nodeName, sequenceId, "isCancelled");
            cameraFrame.release();
            return;
        }
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "process E");
        entity.submit(AlgoFrame.fromCameraFrame(cameraFrame, config));
        processCount++;
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "process X processCount: " + processCount);
    }

    @Override
    public final void deliverResult(NodeConfig result) {
        super.deliverResult(result);
        onExecute();
    }

    @Override
    public final void onExecute() {
        scheduler.createExecutor().execute(this::dispatchResult);
    }

    @Override
    public final void abort() {
        VCameraLog.logCaptureWithId(nodeName, sequenceId, "abort processCount: " + processCount);
        super.abort();
        entity.abort();
    }
}
