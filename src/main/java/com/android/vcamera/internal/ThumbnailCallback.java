package com.android.vcamera.internal;

import android.os.Handler;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

/**
 * Reports a finished stop-process of the legacy algorithm service to the raw result handler, on
 * the handler's thread: success when the service reports no error, failure otherwise.
 */
public final class ThumbnailCallback extends Vivo3rdAlgoServiceInterface.AlgoStopProcCallback {
    public final RawAlgoResultHandler resultHandler;
    public final Handler handler;

    public ThumbnailCallback(RawAlgoResultHandler resultHandler, Handler handler) {
        this.resultHandler = resultHandler;
        this.handler = handler;
    }

    @Override
    public final void onAlgoStopProcessCompleted(int resultCode, Vivo3rdAlgoServiceInterface.AlgoStopProcessPack result) {
        VCameraLog.logDebug("VivoLegencyAlgoService", "stopRawProcess onAlgoStopProcessCompleted resultCode = " + resultCode);
        ProcessInputAdapter data = new ProcessInputAdapter(result);
        handler.post(() -> {
            if (resultCode == Vivo3rdAlgoServiceInterface.ERROR_NONE) {
                resultHandler.onSuccess(data);
            } else {
                resultHandler.onFailure(data);
            }
        });
    }
}
