package com.vivo.vturbo;

import android.os.Bundle;

/**
 * Stand-in for the vivo VTurbo SDK callback that VturboManager.registerCallBack notifies with the
 * code and extras the system service sends.
 */
public interface CallBack {
    void onCallBack(int code, Bundle extras);
}
