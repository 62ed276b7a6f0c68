/*
 * Receives the result of a clarity-scoring algorithm for one AlgoFrame. It logs the score and
 * forwards the score array, together with the frame, to the waiting ResultCallback6.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

public final class ClarityScoreCallback extends Vivo3rdAlgoServiceInterface.AlgoProcCallback {

    public final AlgoFrame algoFrame;

    public final ResultCallback6 callback;

    public ClarityScoreCallback(final AlgoFrame algoFrame, final ResultCallback6 callback) {
        this.algoFrame = algoFrame;
        this.callback = callback;
    }

    @Override
    public final void onAlgoProcessCompleted(final int errorCode,
            final Vivo3rdAlgoServiceInterface.AlgoProcessInputPack algoProcessInputPack) {
        // Requires at least one capture result whose clarityScore metadata is a non-empty double
        // array. Only element 0 is logged, but the whole array is forwarded.
        double[] scoreArray =
                (double[]) algoProcessInputPack.captureResults[0].getMetadata(
                        "vivo.feedback.clarityScore");
        VCameraLog.logCaptureWithId("VivoLegencyAlgoService", this.algoFrame.timestamp,
                "score result : " + scoreArray[0] + " timestamp : " + this.algoFrame.getCaptureResult().get(
                        CaptureResult.SENSOR_TIMESTAMP));
        this.callback.onSuccess(new ProcessInputAdapter(scoreArray, this.algoFrame));
    }
}
