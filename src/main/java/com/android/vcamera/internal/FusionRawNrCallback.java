package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * Second stage of FusionRawAlgoEntity: the raw NR of the selected slave frames writes into the
 * basic frame's slave image. On success the other slave frames (and, outside HDR, the master
 * frames) are released and the copies of the basic frame's master and slave go to the entity's
 * sink as one result.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class FusionRawNrCallback implements ResultCallback6 {
    public final FusionRawAlgoEntity entity;
    public final ArrayList slaveFrames;
    public final ArrayList selectedFrames;
    public final int basicFrameIndex;

    public FusionRawNrCallback(FusionRawAlgoEntity entity, ArrayList slaveFrames, ArrayList selectedFrames, int basicFrameIndex) {
        this.entity = entity;
        this.slaveFrames = slaveFrames;
        this.selectedFrames = selectedFrames;
        this.basicFrameIndex = basicFrameIndex;
    }

    @Override
    public final void onSuccess(CaptureResultData result) {
        VCameraLog.logCaptureWithId("FusionRawAlgoEntity", entity.tag, "rawNr onTaskComplete E");
        if (!deliver(result, true)) {
            VCameraLog.logDebug("FusionRawAlgoEntity", "rawNr onTaskComplete, but is abort!");
            return;
        }
        VCameraLog.logCaptureWithId("FusionRawAlgoEntity", entity.tag, "rawNr onTaskComplete X");
    }

    @Override
    public final void onFailure(CaptureResultData result) {
        VCameraLog.logError("FusionRawAlgoEntity", "rawNr failed");
        deliver(result, false);
    }

    /**
     * Releases the frames and, unless the entity was aborted (state 5), finishes the scheduler and
     * hands the sink the two copies, marked ready only on success. Returns false when aborted.
     */
    private boolean deliver(CaptureResultData result, boolean ready) {
        releaseSlaveFrames();
        // The HDR path released the master frames before the NR pass; the others end here.
        if (!entity.referenceFrame.isHdrFrame()) {
            for (Object frame : selectedFrames) {
                ((AlgoFrame) frame).release();
            }
        }
        synchronized (entity.lock) {
            if (entity.state == 5) {
                return false;
            }
            entity.state = 4;
        }
        entity.scheduler.finish(ready);
        ArrayList resultList = new ArrayList();
        resultList.add(entity.referenceCopy);
        resultList.add(entity.slaveCopy);
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.resultList = resultList;
        snapshot.composition = result.getCaptureResult();
        snapshot.ready = ready;
        CaptureSink sink = entity.sink;
        snapshot.sink = sink;
        sink.deliverResult(snapshot);
        return true;
    }

    /**
     * Every slave frame but the basic one, whose image holds the NR output.
     */
    public final void releaseSlaveFrames() {
        int size = slaveFrames.size();
        for (int i = 0; i < size; i++) {
            if (i != basicFrameIndex) {
                ((AlgoFrame) slaveFrames.get(i)).release();
            }
        }
    }
}
