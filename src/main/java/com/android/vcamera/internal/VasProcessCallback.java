/*
 * Adapts a completion callback from the algorithm service to a ResultCallback6 listener. On
 * completion the result's data is cast to VImageData; code -2 goes to onFailure with feedback
 * built from the first CaptureResultComposition, and any other code goes to onSuccess with
 * feedback built from the whole data. With a Handler the dispatch is posted to it, otherwise it
 * runs on the calling thread.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public final class VasProcessCallback extends ProcessRequestCallback {
    public final ResultCallback6 listener;


    /**
     * Left null by the one-argument constructor, which makes completions dispatch on the caller's
     * thread.
     */
    public Handler handler;


    public VasProcessCallback(ResultCallback6 listener) {
        this.listener = listener;
    }

    public VasProcessCallback(ResultCallback6 listener,Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void onProcessCompleted(int i, VResult vResult) {
        LogUtil.logValue(i, "VivoVasRawAlgoProcessCallback onProcessCompleted E, i = ", "VivoNewVasAlgoService");
        if (this.handler != null) {
            // The posted task reads vResult only when the handler runs it.
            this.handler.post(() -> {
                this.dispatchResult(i, vResult);
            });

        } else {
            // Same branching as dispatchResult, run on the calling thread; with no listener the
            // result is dropped after logging.
            if (this.listener != null) {
                VImageData data = (VImageData) vResult.getData();
                // Read on both branches, so data with an empty parameter array throws even for a
                // success code.
                CaptureResultComposition composition = data.getParameters()[0];
                if (i == -2) {
                    CaptureResultFeedback partFeedback = new CaptureResultFeedback(composition);
                    this.listener.onFailure(partFeedback);
                } else {
                    CaptureResultFeedback pubFeedback = new CaptureResultFeedback(data);
                    this.listener.onSuccess(pubFeedback);
                }

            }
        }
    }



    /**
     * With a null listener nothing happens; otherwise the data must be a VImageData with at least
     * one parameter, or the cast or index throws.
     */
    public final void dispatchResult(int code, VResult vResult) {
        if (this.listener != null) {
            VImageData data = (VImageData) vResult.getData();
            CaptureResultComposition composition = data.getParameters()[0];
            if (code == -2) {
                CaptureResultFeedback partFeedback = new CaptureResultFeedback(composition);
                this.listener.onFailure(partFeedback);
            } else {
                CaptureResultFeedback pubFeedback = new CaptureResultFeedback(data);
                this.listener.onSuccess(pubFeedback);
            }

        }
    }
}
