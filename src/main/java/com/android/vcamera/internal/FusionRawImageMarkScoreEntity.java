/*
 * Collects frames until maxCount arrive, then sends them in one batch to the algorithm service.
 * The batch lists the unwrapped basic frames followed by each frame's primary mark frame, with
 * basic-frame selection set in the callback config. On success the chosen timestamp goes into the
 * context, the returned scores are written back to the frames in the same order, and every
 * collected frame is delivered to the sink.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class FusionRawImageMarkScoreEntity extends VivoMarkScoreEntity {
    public final FrameIndexHelper frameIndexHelper;
    public ArrayList basicFrameRequests;
    public ArrayList markRequests;
    public ArrayList fusedRequests;

    public FusionRawImageMarkScoreEntity(int fc) {
        super(fc);
        frameIndexHelper = new FrameIndexHelper(context);
    }

    @Override
    public final void scheduleTask(AlgoFrame frame) {
        requests.add(frame);

        // Example: with maxCount 4 the first three calls only store their frames and the fourth
        // builds and sends the batch.
        ++sequenceNumber;
        if (sequenceNumber < maxCount) {
            return;
        }

        fusedRequests = new ArrayList<>();
        basicFrameRequests = FrameIndexHelper.unwrapAlgoFrames(this.requests);

        ArrayList markList = new ArrayList();
        for (AlgoFrame frameRequest : (ArrayList<AlgoFrame>) this.requests) {
            // When assertions are active, every collected frame must be a MoonFrame or an
            // AssertionError is thrown.
            if (!FrameIndexHelper.assertionsDisabled) {
                if (!(frameRequest instanceof MoonFrame)) {
                    throw new AssertionError();
                }
            }

            MoonFrame moonFrame = (MoonFrame) frameRequest;
            markList.add(moonFrame.primaryFrame);
        }

        this.markRequests = markList;
        // Basic frames come first and mark frames after, and onSuccess reads the scores in this
        // same order.
        this.fusedRequests.addAll(this.basicFrameRequests);
        this.fusedRequests.addAll(this.markRequests);
        DefaultConfig callbackConfig = new DefaultConfig(this.tag);

        // The config sets the basic-frame selection key to 1 and carries this entity's tag.
        callbackConfig.metadataMap.put(VendorResultKeys.fusionBasicFrameSelectKey, 1);

        AlgoExtendRequestConfig algoExtendRequestConfig = new AlgoExtendRequestConfig();
        algoExtendRequestConfig.callbackConfig = callbackConfig;

        this.algoService.onImageList(this.fusedRequests, null, algoExtendRequestConfig, this);
    }

    @Override
    public final void onSuccess(CaptureResultData captureResultData) {
        long basicFrameTimestamp = captureResultData.getTimestamp();
        VCameraLog.logCaptureWithId("FusionRawImageMarkScoreEntity", this.tag, "onTaskComplete fusionBasicFrameTimestamp:" + basicFrameTimestamp);

        // A result carrying this fixed marker timestamp ends processing without any delivery.
        if (basicFrameTimestamp == 0xf0000001) {
            return;
        }

        int findBasicFrameIndex = FrameIndexHelper.findBasicFrameIndex(this.basicFrameRequests, basicFrameTimestamp);

        // A lookup result of -1 is replaced by 0 before logging.
        int basicFrameIndex = findBasicFrameIndex != -1 ? findBasicFrameIndex : 0;
        VCameraLog.logCaptureWithId("FusionRawImageMarkScoreEntity", this.tag, "onTaskComplete basicFrameIndex:" + basicFrameIndex);

        ValueHolder holder = this.context.basicTimestamp;

        // The chosen timestamp is stored only when the context has a holder for it.
        if (holder != null) {
            holder.value = basicFrameTimestamp;
        }

        // Example: 3 basic and 3 mark frames take scores[0..2] and scores[3..5]; the array needs
        // at least that many values or indexing throws.
        double[] scores = captureResultData.getDoubleValues();
        if (scores != null) {
            int scoreIndex = 0;

            for (AlgoFrame frame : (ArrayList<AlgoFrame>) this.basicFrameRequests) {
                double score = scores[scoreIndex];
                frame.cameraFrame.getFrameSource().setZoom(score);
                ++scoreIndex;
            }

            for (AlgoFrame frame : (ArrayList<AlgoFrame>) this.markRequests) {
                double score = scores[scoreIndex];
                frame.cameraFrame.getFrameSource().setZoom(score);
                ++scoreIndex;
            }
        }

        // Delivery covers every collected frame, whether or not scores were returned.
        for (AlgoFrame request : (ArrayList<AlgoFrame>) this.requests) {
            CameraFrame pn = request.cameraFrame;
            this.sink.deliverResult(pn);
        }
    }
}
