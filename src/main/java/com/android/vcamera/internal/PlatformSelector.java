package com.android.vcamera.internal;

import android.annotation.TargetApi;

import com.gardario.android.anywhere.ExternalCameraMonitor;

/**
 * Picks one Camera2Preview implementation for the whole process.
 */
@TargetApi(21)
public final class PlatformSelector {

    private static volatile Camera2Preview instance;

    public PlatformSelector() {
    }

    /**
     * Returns the cached instance, creating it on first call.
     */
    public static Camera2Preview getInstance() {
        // Checked in order: the PDT device test wins over dual data, and the plain Camera2Preview
        // is the fallback. The choice holds until reset.
        if (instance == null) {
            if (ExternalCameraMonitor.getInstance().isPdtDevice()) {
                instance = new SonyCameraController();
            } else if (VturboUtil.getInstance().isDualDataActive()) {
                instance = new VivoImageReaderCamera();
            } else {
                instance = new Camera2Preview();
            }
        }
        return instance;
    }

    /** Clears the cached instance so a new one is created on next call. */
    public static void reset() {
        // The next getInstance call evaluates the device checks again.
        instance = null;
    }
}
