package com.android.vcamera.internal;

/**
 * Preview frame rate and the overload state derived from it. While paused, the frame rate is
 * not judged.
 */
public final class SystemLoadMonitor {
    /**
     * Below this preview frame rate the system counts as overloaded.
     */
    private static final int MIN_FPS = 15;

    public static volatile int fps;
    private static volatile boolean paused = false;

    private SystemLoadMonitor() {
    }

    public static void setPaused(boolean p) {
        paused = p;
    }

    public static boolean isOverloaded() {
        return !paused && fps > 0 && fps < MIN_FPS;
    }
}
