package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Algorithm service access through the legacy Vivo3rdAlgoServiceInterface, used when VAS is not
 * supported. The legacy service works without algorithm contexts: it has none to hand out or to
 * destroy, and a release goes straight to algoRelease.
 */
public final class NativeVivoAlgoInterface implements AlgoContextProvider {
    public final Vivo3rdAlgoServiceInterface algoInterface;

    public NativeVivoAlgoInterface(Vivo3rdAlgoServiceInterface algoInterface) {
        this.algoInterface = algoInterface;
    }

    /**
     * Releases the current algorithm with the given format stored as "imageFormat" metadata; the
     * callback reports back through the flag.
     */
    @Override
    public final void attachFrameListener(BooleanValue afterDummyClose, int format) {
        CaptureResultComposition composition = new CaptureResultComposition();
        composition.putMetadata("imageFormat", format);
        VCameraLog.logDebug("Vivo3rdAlgoInterface", "algoRelease releaseFormat:" + format);
        algoInterface.algoRelease(composition, new VivoAlgoReleaseCallback(afterDummyClose));
    }

    @Override
    public final VivoAlgoContext getPrimaryContext() {
        return null;
    }

    @Override
    public final VivoAlgoContext getSecondaryContext() {
        return null;
    }

    @Override
    public final void release() {
    }
}
