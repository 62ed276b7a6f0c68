package com.android.vcamera.internal;

import android.os.StatFs;

import com.gardario.android.anywhere.AppSettings;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Video encoder figures shown in the debug panel, and the storage check that decides whether a
 * local recording can go on.
 */
public final class FrameTimer {

    /**
     * Below this much free space in the record folder a recording stops.
     */
    private static final long MIN_FREE_BYTES = 200L * 1024 * 1024;

    /**
     * True while the video encoder runs.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static boolean usingSoftwareCodec = false;
    public static int framesPerSecond;
    public static int targetBitrateKbps;
    public static int outputBitrateKbps;
    public static int errorCount;

    private FrameTimer() {
    }

    /**
     * Whether the record folder has room for recording.
     */
    public static boolean canRecord() {
        String dir = AppSettings.recordDir;
        if (dir == null) {
            return false;
        }
        try {
            return new StatFs(dir).getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
