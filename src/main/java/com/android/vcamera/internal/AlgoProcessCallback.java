/*
 * Adapts the algorithm service's completion callback to a FrameTaskBase. The result's data is
 * wrapped in a VImageDataAdapter and passed to onResult, optionally through the handler given at
 * construction.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public final class AlgoProcessCallback extends ProcessRequestCallback {
    private static final String TAG = "VivoNewVasAlgoService";
    /**
     * Null when built with the single-argument constructor, which makes delivery synchronous.
     */
    public Handler callbackHandler;
    public final Action2 callback;

    public AlgoProcessCallback(FrameTaskBase callback) {
        this.callback = callback;
    }

    public AlgoProcessCallback(FrameTaskBase callback, Handler callbackHandler) {
        this.callback = callback;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public final void onProcessCompleted(int i, VResult vResult) {
        VCameraLog.logDebug(TAG, "VivoVasYuvAlgoProcessCallback onProcessCompleted E, i = " + i +
                " mCallbackHandler:" + callbackHandler);
        // Deliver on the handler's thread when one is set, otherwise on the calling thread
        if (callbackHandler != null) {
            callbackHandler.post(() -> {
                dispatchCompleted(i, vResult);
            });
        } else {
            dispatchCompleted(i, vResult);
        }
    }

    /**
     * The result's data is cast to VImageData, so any other data type throws here. With no
     * callback the result is dropped.
     */
    public final void dispatchCompleted(int i, VResult vResult) {
        VCameraLog.logDebug(TAG, "handleProcessCompleted mVivoAlgoTaskCallback:" + callback);
        if (callback != null) {
            VImageData imageData = (VImageData) vResult.getData();
            VImageDataAdapter dataAdapter = new VImageDataAdapter(imageData);
            ((FrameTaskBase) callback).onResult(dataAdapter);
        }
    }
}
