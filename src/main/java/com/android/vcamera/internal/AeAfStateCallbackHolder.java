package com.android.vcamera.internal;

/**
 * The mode's AE/AF trigger listener: the holder of the controller the trigger events belong to.
 */
public final class AeAfStateCallbackHolder implements MarkerInterface {
    public final AvHolder mAeAfStateCallbackProxy;

    public AeAfStateCallbackHolder(AvHolder aeAfStateCallbackProxy) {
        this.mAeAfStateCallbackProxy = aeAfStateCallbackProxy;
    }
}
