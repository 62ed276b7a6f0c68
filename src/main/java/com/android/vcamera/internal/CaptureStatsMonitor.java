package com.android.vcamera.internal;

import android.os.SystemClock;

/**
 * Counts the capture and close steps of the modes and when the last one ran.
 */
public final class CaptureStatsMonitor {
    private static final CaptureStatsMonitor INSTANCE = new CaptureStatsMonitor();

    public long updateCount;
    public long lastUpdateTime;
    /**
     * Requests handed to the sessions in capture bursts.
     */
    public long captureCount;

    public static CaptureStatsMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void update() {
        updateCount++;
        lastUpdateTime = SystemClock.elapsedRealtime();
        VCameraLog.logVerbose("CaptureStatsMonitor", "update " + updateCount);
    }

    public synchronized void onCapture(int count) {
        captureCount += count;
        VCameraLog.logVerbose("CaptureStatsMonitor", "capture " + count + " total " + captureCount);
    }
}
