/*
 * Adapts the algorithm service's release callback to a Callback2. When the service reports that a
 * release has completed, it runs the target and ignores the status and the input pack it was
 * given.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

public final class AlgoReleaseListener extends Vivo3rdAlgoServiceInterface.AlgoReleaseCallback {
    public final Callback2 target;

    public AlgoReleaseListener(Callback2 target) {
        super();
        this.target = target;
    }

    @Override  // com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface$AlgoReleaseCallback
    public final void onAlgoReleaseCompleted(int status, Vivo3rdAlgoServiceInterface.AlgoReleaseInputPack algoReleaseInputPack) {
        this.target.execute();
    }
}
