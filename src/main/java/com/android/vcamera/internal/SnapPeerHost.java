package com.android.vcamera.internal;

/**
 * The side of a HalPeer that owns the snap: the repeating controller whose capture events the
 * peer receives.
 */
public final class SnapPeerHost {
    public final Vcf2RepeatingSnapController controller;

    public SnapPeerHost(Vcf2RepeatingSnapController controller) {
        this.controller = controller;
    }
}
