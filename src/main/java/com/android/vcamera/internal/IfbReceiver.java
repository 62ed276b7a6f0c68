package com.android.vcamera.internal;

/**
 * Holds the listener type through which TVUEngine hands on the IFB audio it receives.
 */
public final class IfbReceiver {

    private IfbReceiver() {
    }

    /**
     * Gets onIFBDataRecv's arguments unchanged: the encoded frame, its size and the extra value.
     */
    public interface IfbDataListener {
        void onIfbData(byte[] pcm, int size, int extra);
    }
}
