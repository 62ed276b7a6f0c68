package com.vivo.vivo3rdalgoservice.callback;

/**
 * Stand-in for the vivo algorithm-service SDK's ServiceCallback, told when the algorithm service
 * connects or disconnects. The service never connects here.
 */
public abstract class ServiceCallback {
    public abstract void onServiceConnected();

    public abstract void onServiceDisconnected();
}
