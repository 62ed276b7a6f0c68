package com.android.vcamera.internal;

/**
 * Capabilities looked up through AlgoCharacteristics that no request key names.
 */
public abstract class CapabilityParams {
    /**
     * A fifth dummy camera id per physical camera.
     */
    public static final PipPreviewConfig extraDummyIdParam = new PipPreviewConfig("vcamsdk.capability.extraDummyId");
}
