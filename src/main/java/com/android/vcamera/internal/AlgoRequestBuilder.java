package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a snapshot from the selected frames of a split.
 */
public final class AlgoRequestBuilder extends AlgoResultPolicy {
    public AlgoRequestBuilder(AlgoContext algoContext) {
        super(algoContext);
    }

    @Override
    public final CaptureResultSnapshot execute(ArrayList frames, CaptureResultData resultData) {
        FrameSplit frameSplit = AlgoFrameSelector.splitFrames(frames, resultData.getLongValues());
        // Frames that were not selected are released right away
        for (AlgoFrame frame : (List<AlgoFrame>) frameSplit.otherFrames) {
            frame.release();
        }
        List selectedFrames = frameSplit.selectedFrames;
        resultData.getMode();
        resultData.getFloatValues();
        // 1 for urgent settings; otherwise a fixed constant.
        int requestFlag = helper.settings.isUrgent() ? 1 : -268435455;
        CaptureResultComposition composition = resultData.getCaptureResult();
        boolean ready = resultData.isReady();
        // A missing selection throws BuildException rather than producing an empty snapshot.
        if (selectedFrames == null) {
            throw new BuildException("there is no selected algo input data list, build failed!");
        }
        CaptureResultSnapshot snapshot = new CaptureResultSnapshot();
        snapshot.inputDataList = selectedFrames;
        snapshot.requestFlag = requestFlag;
        // Fixed defaults: no metadata, weight 0 and frame index -1.
        snapshot.metadata = null;
        snapshot.weight = 0.0F;
        snapshot.ready = ready;
        snapshot.composition = composition;
        snapshot.frameIndex = -1;
        return snapshot;
    }
}
