/*
 * Passes completion callbacks from the third-party algorithm service to a ResultCallback6: process
 * completion goes to onSuccess and image-load completion goes to onFailure, each wrapped in a
 * ProcessInputAdapter. When a Handler is set, both are posted to its thread; otherwise they run on
 * the calling thread. With a null listener, both paths only log.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class LegacyAlgoProcessCallback
        extends Vivo3rdAlgoServiceInterface.AlgoProcCallback
{
    /**
     * May be null; both delivery paths check it before use.
     */
    public final ResultCallback6 resultListener;
    /**
     * Null unless the two-argument constructor sets it; it is public and not final, so callers may
     * set it.
     */
    public Handler handler;

    @Override
    public final void onAlgoProcessCompleted(final int ret, final Vivo3rdAlgoServiceInterface.AlgoProcessInputPack input)
    {
        // ret is only logged here; the input is handled the same way for every value.
        LogUtil.logValue(ret, "RawAlgoProcessCallback onAlgoProcessCompleted E, ret = ", "VivoLegencyAlgoService");
        final Handler handler = this.handler;
        if (handler != null)
        {
            handler.post(() -> {
                handleProcessCompleted(input);
            });
        }
        else
        {
            handleProcessCompleted(input);
        }
    }

    public final void handleProcessCompleted(Vivo3rdAlgoServiceInterface.AlgoProcessInputPack input)
    {
        // Only the first capture result is read, and an empty array throws here.
        final CaptureResultComposition algoResult = input.captureResults[0];
        VCameraLog.logDebug("VivoLegencyAlgoService", "RawAlgoProcessCallback handleProcessCompleted algoResult: " + algoResult);
        // The requestId metadata must be a Long, and a missing value throws on unboxing; the id is
        // only logged.
        final long requestId = (Long) algoResult.getMetadata("requestId");
        VCameraLog.logDebug("VivoLegencyAlgoService", "requestId: " + requestId);
        if (resultListener != null)
        {
            // The adapter wraps the whole input pack, not only the first result.
            final ProcessInputAdapter processedInput = new ProcessInputAdapter(input);
            resultListener.onSuccess(processedInput);
        }
        VCameraLog.logDebug("VivoLegencyAlgoService", "onAlgoProcessCompleted X");
    }

    @Override
    public final void onImageLoadCompleted(final int ret, final CaptureResultComposition algoResult)
    {
        VCameraLog.logDebug("VivoLegencyAlgoService", "RawAlgoProcessCallback onImageLoadCompleted E, ret = " + ret);
        // Built before the listener check, so it is created even when nothing receives it.
        final ProcessInputAdapter input = new ProcessInputAdapter(algoResult);
        // Return when there is no listener; with a handler, the result is posted onto its thread.
        final Handler handler = this.handler;
        if (handler != null)
        {
            if (resultListener == null)
            {
                return;
            }
            handler.post(() -> resultListener.onFailure(input));
            return;
        }
        else if (resultListener == null)
        {
            return;
        }
        // onFailure is the listener's image-load report, whatever ret is: a frame the service
        // drops is reported with ret 0.
        resultListener.onFailure(input);
    }

    /**
     * Leaves handler null, so callbacks run on the service's calling thread.
     */
    public LegacyAlgoProcessCallback(final ResultCallback6 listener)
    {
        resultListener = listener;
    }

    public LegacyAlgoProcessCallback(final ResultCallback6 resultListener, Handler handler)
    {
        this.resultListener = resultListener;
        this.handler = handler;
    }

}
