/*
 * Gates BLE scan starts. After the delegate's own checks pass, a new scan is allowed only when the
 * oldest of the last five recorded start times is at least 30 seconds old. Time is measured on the
 * injected scheduler's clock.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleScanException;

import io.reactivex.Scheduler;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BleScanThrottle implements com.polidea.rxandroidble2.internal.scan.ScanPreconditionsVerifier {
    private static final long SCAN_WINDOW_MS = TimeUnit.SECONDS.toMillis(30);
    private static final int MAX_SCAN_COUNT = 5;
    private final BleScanChecker delegate;
    private final long[] scanTimestamps = new long[MAX_SCAN_COUNT];
    private final Scheduler scheduler;

    @FrameTarget
    public BleScanThrottle(BleScanChecker delegate, @bleshadow.javax.inject.Named("computation") Scheduler scheduler) {
        this.delegate = delegate;
        this.scheduler = scheduler;
    }

    /**
     * Returns the index of the smallest stored timestamp, the first one on ties; unused slots hold
     * 0 and so are picked first.
     */
    private int oldestSlot() {
        long oldestTimestamp = Long.MAX_VALUE;
        int oldestSlot = -1;
        for (int index = 0; index < MAX_SCAN_COUNT; index++) {
            if (this.scanTimestamps[index] < oldestTimestamp) {
                oldestTimestamp = this.scanTimestamps[index];
                oldestSlot = index;
            }
        }
        return oldestSlot;
    }

    // Allows at most MAX_SCAN_COUNT scans within SCAN_WINDOW_MS
    @Override
    public void verify(boolean activeScan) {
        this.delegate.verify(activeScan);
        int slot = oldestSlot();
        long old = this.scanTimestamps[slot];
        long now = this.scheduler.now(TimeUnit.MILLISECONDS);
        // Example: starts at 100 s to 104 s fill all slots. At 110 s the oldest is 100000 ms and
        // 10000 < 30000, so it throws with a retry date of 130000 ms, and a rejected call records
        // nothing.
        if (now - old < SCAN_WINDOW_MS) {
            throw new BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE, new Date(SCAN_WINDOW_MS + old));
        }
        this.scanTimestamps[slot] = now;
    }
}
