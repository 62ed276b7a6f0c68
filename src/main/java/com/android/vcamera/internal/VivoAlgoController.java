/*
 * Owns up to two algorithm contexts obtained from a VivoAlgoInterface, creating each lazily on
 * first request and destroying both on release. The getters use double-checked locking on the
 * class lock with volatile fields, so concurrent first calls create one context per field.
 * attachFrameListener releases the current algorithm in those contexts with a composition that
 * carries the image format. release destroys both contexts and nulls the fields, so a later getter
 * creates new ones. Remote failures are rethrown as RuntimeException keeping only the message.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.RemoteException;

import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgointerface.VivoAlgoInterface;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.datastruct.ReleaseParam;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VivoAlgoController implements AlgoContextProvider {

    public final VivoAlgoInterface algoInterface;

    public volatile VivoAlgoContext primaryContext;

    public volatile VivoAlgoContext secondaryContext;

    public VivoAlgoController(VivoAlgoInterface algoInterface) {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.algoInterface = algoInterface;
    }

    /**
     * Static helper that passes true and the composition in a ReleaseParam, and reports the result
     * to releaseCallback.
     */
    public static void releaseAlgoContext(VivoAlgoContext vivoAlgoContext, CaptureResultComposition resultComposition, ReleaseCallback releaseCallback) {
        try{
            VCameraLog.logDebug("VAS_SDKInterface","releaseAlgoContext"+ vivoAlgoContext);
            vivoAlgoContext.release(new ReleaseParam(true,resultComposition),releaseCallback);
        }catch (RemoteException | ServiceNotConnectException | UnsupportedInputException e){
            // The caught exception is not chained; only its message survives in the
            // RuntimeException.
            throw new RuntimeException("releaseAlgo fail:"+e.getMessage());
        }
    }

    public final void destroyAlgoContext(VivoAlgoContext vivoAlgoContext) {
        try {
            VCameraLog.logDebug("VAS_SDKInterface", "destroyAlgoContext " + vivoAlgoContext);
            this.algoInterface.destroyAlgoContext(vivoAlgoContext);
        } catch (RemoteException e) {
            throw new RuntimeException("destroyAlgoContext fail:" + e.getMessage());
        }
    }

    /**
     * Releases the current algorithm with the given format stored as "imageFormat" metadata. The
     * primary context reports back through a callback tied to afterDummyClose. The secondary context is
     * released only when the format is 35, and its callback ignores the result.
     */
    @Override
    public final synchronized void attachFrameListener(BooleanValue afterDummyClose, int format) {
        CaptureResultComposition composition = new CaptureResultComposition();
        // The format is stored under imageFormat, for example 35 for YUV_420_888.
        composition.putMetadata("imageFormat",format);

        VCameraLog.logDebug("VAS_SDKInterface", "nativeReleaseCurrentAlgorithm releaseFormat:" + format);
        if (primaryContext != null) {
            releaseAlgoContext(primaryContext, composition, new AlgorithmReleaseCallback(afterDummyClose));
        }
        // Both releases share the same composition object.
        if (format == ImageFormat.YUV_420_888 && secondaryContext != null) {
            releaseAlgoContext(secondaryContext, composition, new EmptyReleaseCallback());
        }
    }

    @Override
    public final VivoAlgoContext getPrimaryContext() {
        VivoAlgoContext context = primaryContext;
        if (context == null) {
            // Locks on the class rather than the instance, so creation is serialized across all
            // controllers.
            synchronized (VivoAlgoController.class) {
                // Re-read inside the lock so that a context created by another thread in the
                // meantime is reused.
                context = primaryContext;
                if (context == null) {
                    context = this.algoInterface.createAlgoContext();
                    primaryContext = context;
                }
            }
        }
        return context;
    }

    @Override
    public final VivoAlgoContext getSecondaryContext() {
        VivoAlgoContext context = secondaryContext;
        if (context == null) {
            // Same pattern as getPrimaryContext, applied to its own field.
            synchronized (VivoAlgoController.class) {
                context = secondaryContext;
                if (context == null) {
                    context = this.algoInterface.createAlgoContext();
                    secondaryContext = context;
                }
            }
        }
        return context;
    }

    @Override
    public final synchronized void release() {
        synchronized (VivoAlgoController.class) {
            if (primaryContext != null) {
                destroyAlgoContext(primaryContext);
                // Nulled after destroy so a later getter creates a fresh context; if destroy
                // throws, the field keeps the old context.
                primaryContext = null;
            }
            if (secondaryContext != null) {
                destroyAlgoContext(secondaryContext);
                secondaryContext = null;
            }
        }
    }

}
