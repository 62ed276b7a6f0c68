/*
 * Completes one repeating raw-algorithm pass. On success it attaches the entity's current image to
 * its current AlgoFrame and packs that single frame and the result data into a
 * CaptureResultSnapshot. It then hands the snapshot to the entity's sink and runs the sink as a
 * pipeline node. currentImage, currentRequest, frameIndexHelper and sink are read from the shared
 * entity, so they must be set before the callback fires.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;

public final class RawAlgoResultHandler implements ResultCallback6 {

    public final RepeatingRawAlgoEntity entity;

    public RawAlgoResultHandler(RepeatingRawAlgoEntity entity) {
        this.entity = entity;
    }

    /**
     * Order matters: the image is attached before the snapshot is delivered, and the BaseResult event
     * follows delivery.
     */
    @Override
    public final void onSuccess(CaptureResultData successData) {
        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.entity.tag,
                "stopRawProcess onTaskComplete E");
        // Wraps whatever currentImage holds when the callback runs.
        ImageWrapper image = new ImageWrapper(this.entity.currentImage);
        AlgoFrame request = this.entity.currentRequest;
        request.attachImage(image, true);

        FrameIndexHelper frameIndexHelper = this.entity.frameIndexHelper;
        AlgoFrame currentRequest = this.entity.currentRequest;
        // The snapshot always carries exactly one frame, the current request.
        ArrayList frameList = new ArrayList();
        frameList.add(currentRequest);
        successData.getMode();
        successData.getFloatValues();
        // The sequence is 1 when the frame index source is valid and a fixed negative value
        // otherwise.
        int flags = !frameIndexHelper.source.isValid() ? -268435455 : 1;

        CaptureResultComposition resultComposition = successData.getCaptureResult();
        boolean isDataCompleted = successData.isValid();
        Rect activeRegion = successData.getActiveRegion();
        float zoomRatio = successData.getScale();
        // Crop region, zoom ratio, readiness and composition come straight from the success data,
        // and stateFlags is fixed at -1.
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.resultList = frameList;
        snapshot.sequence = flags;
        snapshot.cropRegion = activeRegion;
        snapshot.zoomRatio = zoomRatio;
        snapshot.ready = isDataCompleted;
        snapshot.composition = resultComposition;
        snapshot.stateFlags = -1;

        // sink acts as both the sink that receives the snapshot and the node run next.
        CaptureSink sink = this.entity.sink;
        snapshot.sink = sink;
        sink.deliverResult(snapshot);
        PipelineNode node = entity.sink;
        EventGenerator.generateEvent(node, BaseResult.class);
        node.onExecute();

        VCameraLog.logCaptureWithId("RepeatingRawAlgoEntity", this.entity.tag,
                "stopRawProcess onTaskComplete X");
    }

    /**
     * On failure no image is attached and nothing is delivered to the sink.
     */
    @Override
    public final void onFailure(CaptureResultData failureData) {

    }
}
