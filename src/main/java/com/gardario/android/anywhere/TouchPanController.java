package com.gardario.android.anywhere;

/**
 * Capture source mode of the recorder screen, kept in AppSettings.captureMode (4 camera, 2 DJI,
 * 32 picture-by-picture), and the effect target of the pan. While locked the mode is not
 * changed; disablePan locks it until resetPan.
 */
public class TouchPanController {

    public boolean locked = false;
    private boolean paused = false;
    private String panTarget;

    public void setPanMode(int mode) {
        if (!locked) {
            AppSettings.captureMode = mode;
        }
        paused = false;
    }

    public void setPanTarget(String target) {
        panTarget = target;
    }

    public String getPanTarget() {
        return panTarget;
    }

    public void pausePan() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stopPan() {
        paused = false;
        panTarget = null;
    }

    public void clearPan() {
        panTarget = null;
    }

    public void disablePan() {
        locked = true;
    }

    public void resetPan() {
        locked = false;
        paused = false;
        panTarget = null;
    }
}
