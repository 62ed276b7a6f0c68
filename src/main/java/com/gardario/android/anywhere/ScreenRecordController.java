package com.gardario.android.anywhere;

/**
 * Whether the screen capture is held while the recorder screen stops and restarts its encoder:
 * the screen sets it before it stops the encoder during a screen capture.
 */
public class ScreenRecordController {

    private static volatile boolean paused;

    public static void setPaused(boolean paused) {
        ScreenRecordController.paused = paused;
    }

    public static boolean isPaused() {
        return paused;
    }
}
