package com.android.vcamera.internal;

import android.os.Process;
import android.os.SystemClock;

/**
 * Logs how long after the process start each startup stage begins. AppStart marks stage 1 when it
 * hands over to the recorder screen.
 */
public class StartupTracker {

    private static final String TAG = "StartupTracker";

    private static final StartupTracker INSTANCE = new StartupTracker();

    private StartupTracker() {
    }

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The time is taken from the elapsed realtime clock, the same clock the process start time is
     * recorded on.
     */
    public void markStart(int stage) {
        long sinceProcessStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        Logger4.info(TAG, "markStart: stage " + stage + " starts " + sinceProcessStart + " ms after process start");
    }
}
