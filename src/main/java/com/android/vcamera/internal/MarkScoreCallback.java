/*
 * Receives the completion of an image-scoring request and reads the clarity scores from the first
 * parameter of the returned image data. It logs them with the frame's sensor timestamp and
 * forwards them, with the originating frame, to a listener at most once.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public final class MarkScoreCallback extends ProcessRequestCallback {
    public final AlgoFrame request;
    public ResultCallback6 callback;

    public MarkScoreCallback(AlgoFrame request, ResultCallback6 callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onProcessCompleted(int status, VResult result) {
        VCameraLog.logInfo("VivoNewVasAlgoService", "VivoVasMarkScoreProcessCallback onProcessCompleted E, i = " + status);
        // The result is cast to image data whose first parameter is expected to hold a double
        // array; the log reads element 0.
        double[] scores = (double[]) ((VImageData) result.getData()).getParameters()[0]
                .getMetadata("vivo.feedback.clarityScore");
        VCameraLog.logCaptureWithId("VivoNewVasAlgoService", this.request.timestamp, "score: " + scores[0] + " timestamp : " + this.request.getCaptureResult().get(CaptureResult.SENSOR_TIMESTAMP));
        ResultCallback6 listener = this.callback;
        if (listener != null) {
            listener.onSuccess(new CaptureResultFeedback(scores, this.request));
            // The listener is cleared after one delivery, so a later completion only logs a
            // warning.
            this.callback = null;
        } else {
            VCameraLog.logWarning("VivoNewVasAlgoService", "MarkScoreProcess Call back has been released!");
        }

    }
}
