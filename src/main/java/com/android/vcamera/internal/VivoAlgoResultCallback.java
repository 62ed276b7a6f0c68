/*
 * Receives completion callbacks from an external algorithm service and forwards each processed
 * result to a FrameTaskBase listener. When a Handler is set, delivery is posted to that handler's
 * thread; otherwise it runs on the calling thread. deliverResult logs the first capture result's
 * metadata and the input dimensions, then wraps the result size and input pack in an
 * AlgoProcessResult passed to onResult. Image-load callbacks are only logged.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.Arrays;

public final class VivoAlgoResultCallback extends Vivo3rdAlgoServiceInterface.AlgoProcCallback {

    /**
     * Declared as Action2, but both constructors take a FrameTaskBase and deliverResult casts back
     * to it.
     */
    public final Action2 listener;
    /**
     * Public and mutable; when null, delivery runs inline on the thread that called
     * onAlgoProcessCompleted.
     */
    public Handler handler;

    public VivoAlgoResultCallback(FrameTaskBase listener) {
        this.listener = listener;
    }

    public VivoAlgoResultCallback(FrameTaskBase listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onAlgoProcessCompleted(int resultSize, Vivo3rdAlgoServiceInterface.AlgoProcessInputPack inputPack) {
        LogUtil.logValue(resultSize, "onAlgoProcessCompleted E, ret = ", "VivoLegencyAlgoService");
        if (handler != null) {
            // Posting defers delivery, so inputPack is read later on the handler's thread.
            handler.post(() -> deliverResult(resultSize, inputPack));
        } else {
            deliverResult(resultSize, inputPack);
        }
    }

    @Override
    public void onImageLoadCompleted(int ret, CaptureResultComposition captureResultComposition) {
        LogUtil.logValue(ret, "onImageLoadCompleted E, ret = ", "VivoLegencyAlgoService");
    }

    public final void deliverResult(int resultSize, Vivo3rdAlgoServiceInterface.AlgoProcessInputPack inputPack) {
        // Reads index 0, so the pack must carry at least one capture result; the requestId
        // metadata is cast to Long and unboxed, so it must be present as a Long.
        CaptureResultComposition capResultCompositionOut = inputPack.captureResults[0];
        VCameraLog.logDebug("VivoLegencyAlgoService", "algoResult: " + capResultCompositionOut + " resultSize:" + resultSize);
        VCameraLog.logDebug("VivoLegencyAlgoService", "requestId: "
                + ((Long) capResultCompositionOut.getMetadata("requestId")).longValue()
                + " docSize: " + (Integer) capResultCompositionOut.getMetadata("vivo.feedback.doc_size"));
        int[] widths = inputPack.widths;
        int[] heights = inputPack.heights;
        VCameraLog.logDebug("VivoLegencyAlgoService", "widths: " + Arrays.toString(widths) + " heights: " + Arrays.toString(heights));
        // listener is final and only null if a constructor was given null.
        if (listener != null) {
            AlgoProcessResult result = new AlgoProcessResult(resultSize, inputPack);
            ((FrameTaskBase) listener).onResult(result);
        }
        VCameraLog.logDebug("VivoLegencyAlgoService", "onAlgoProcessCompleted X");
    }
}
