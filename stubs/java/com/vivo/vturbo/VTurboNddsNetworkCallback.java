package com.vivo.vturbo;

/**
 * Stand-in for the vivo VTurbo SDK listener of the dual cellular data interface: action 0 up,
 * 1 down, 2 updated.
 */
public interface VTurboNddsNetworkCallback {
    void onNddsIfaceChanged(String netIface, int action);
}
