/*
 * Service callback that only logs entry and exit markers when the algorithm service connects or
 * disconnects.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

public final class VivoAlgoServiceCallback extends Vivo3rdAlgoServiceInterface.ServiceCallback {
    @Override
    public final void onServiceConnected() {
        // The E and X lines bracket an empty body, so a connection change stores nothing here.
        VCameraLog.logDebug("VivoTaskImplFactory", "onServiceConnected E");
        VCameraLog.logDebug("VivoTaskImplFactory", "onServiceConnected X");
    }

    @Override
    public final void onServiceDisconnected() {
        VCameraLog.logDebug("VivoTaskImplFactory", "onServiceDisconnected E");
        VCameraLog.logDebug("VivoTaskImplFactory", "onServiceDisconnected X");
    }
}
