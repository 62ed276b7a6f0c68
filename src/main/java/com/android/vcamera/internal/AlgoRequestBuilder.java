/*
 * Turns algorithm frames and capture result data into a CaptureResultSnapshot. Frames whose
 * timestamps match the data are kept as the snapshot's result list, and the others are released at
 * once. The sequence depends on whether the algorithm context's source is valid. Crop, zoom and
 * state flags are fixed defaults.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

public final class AlgoRequestBuilder extends AlgoResultPolicy {
    public AlgoRequestBuilder(AlgoContext algoContext) {
        super(algoContext);
    }

    @Override
    public final CaptureResultSnapshot execute(ArrayList frames, CaptureResultData resultData) {
        // The split uses the result data's long values as the timestamps to match.
        FrameSplit frameSplit = FrameIndexHelper.splitByTimestamps(frames, resultData.getLongValues());
        // Frames that were not selected are released right away
        for (AlgoFrame frame : (List<AlgoFrame>) frameSplit.otherFrames) {
            frame.release();
        }
        List selectedFrames = frameSplit.selectedFrames;
        resultData.getMode();
        resultData.getFloatValues();
        // 1 while the capture context is valid; otherwise the unset value.
        int requestFlag = entitySupport.source.isValid() ? 1 : -268435455;
        CaptureResultComposition composition = resultData.getCaptureResult();
        boolean ready = resultData.isValid();
        // This check runs after the unselected frames were already released, so a failed build has
        // still freed them.
        if (selectedFrames == null) {
            throw new BuildException("there is no selected algo input data list, build failed!");
        }
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.resultList = selectedFrames;
        snapshot.sequence = requestFlag;
        // Fixed defaults: no crop region, zoom ratio 0 and state flags -1.
        snapshot.cropRegion = null;
        snapshot.zoomRatio = 0.0F;
        snapshot.ready = ready;
        snapshot.composition = composition;
        snapshot.stateFlags = -1;
        return snapshot;
    }
}
