/*
 * Handles the end of an algorithm release: it logs the result code and notifies the dummy camera
 * handler singleton only when the shared flag says dummy devices have already closed.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public final class AlgorithmReleaseCallback extends ReleaseCallback {

   public final BooleanValue owner;


    public AlgorithmReleaseCallback(BooleanValue owner) {
        this.owner = owner;
    }

    @Override
    public final void onReleaseCompleted(int result, VResult vResult) {
        VCameraLog.logDebug("VivoAlgorithmProxy", "onAlgorithmReleased result " + result);
        // The flag is read when release completes, so changes made to the shared holder after
        // construction still count.
        boolean afterDummyDevicesClose = owner.value;

        if (afterDummyDevicesClose) {
            VCameraLog.logDebug("VivoAlgorithmProxy", "onAlgorithmReleased isAfterDummyDevicesClose");
            DummyCameraHandler.getInstance().onAlgorithmReleased();
        }
    }
}
