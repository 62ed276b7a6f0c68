package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * The last preview result of the open camera, for the 3A decisions of a still capture.
 */
public final class CaptureResultCache {
    public static volatile CaptureResultCache instance;

    public volatile CaptureResult lastResult;

    public static CaptureResultCache getInstance() {
        CaptureResultCache local = instance;
        if (local == null) {
            synchronized (CaptureResultCache.class) {
                local = instance;
                if (local == null) {
                    local = new CaptureResultCache();
                    instance = local;
                }
            }
        }
        return local;
    }

    public CaptureResult getLastResult() {
        return lastResult;
    }

    public void setLastResult(CaptureResult result) {
        lastResult = result;
    }
}
