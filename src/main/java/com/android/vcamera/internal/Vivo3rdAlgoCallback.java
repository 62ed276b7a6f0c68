/*
 * Connection callback for an external algorithm service. Both connect and disconnect only write a
 * debug log and take no other action.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

/**
 * 第三方算法服务的连接回调.
 */
public final class Vivo3rdAlgoCallback extends Vivo3rdAlgoServiceInterface.ServiceCallback {


    @Override
    public final void onServiceConnected() {
        VCameraLog.logDebug("Vivo3rdAlgoInterface", "onServiceConnected");
    }

    /**
     * AlgoServiceInterface失联.
     */
    @Override
    public final void onServiceDisconnected() {
        VCameraLog.logDebug("Vivo3rdAlgoInterface","onServiceDisconnected");
    }
}
