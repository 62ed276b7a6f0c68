/*
 * Receives the completion of an algorithm release and logs its failure count. It notifies the
 * DummyCameraHandler singleton only when the shared boolean holder is set at that moment.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

public final class VivoAlgoReleaseCallback extends Vivo3rdAlgoServiceInterface.AlgoReleaseCallback {
    /**
     * Shared with the creator and read only when the callback fires, so the creator can change the
     * value after construction.
     */
    public final BooleanValue algorithmProxy;

    public VivoAlgoReleaseCallback(BooleanValue same) {
        algorithmProxy = same;
    }

    @Override
    public final void onAlgoReleaseCompleted(int mFailCount, Vivo3rdAlgoServiceInterface.AlgoReleaseInputPack pack){
        BooleanValue proxy = (BooleanValue) this.algorithmProxy;
        VCameraLog.logDebug("VivoAlgorithmProxy", "onAlgorithmReleased result " + mFailCount);
        if (proxy.value) {
            VCameraLog.logDebug("VivoAlgorithmProxy", "onAlgorithmReleased isAfterDummyDevicesClose");
            DummyCameraHandler.getInstance().onAlgorithmReleased();
        }
    }
}
