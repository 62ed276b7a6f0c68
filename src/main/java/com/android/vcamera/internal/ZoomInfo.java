package com.android.vcamera.internal;

/**
 * The repeating-capture state that a request carried for its frame: the repeating mode, whether
 * the frame is the last one of the run, and whether the zoom path is on.
 */
public final class ZoomInfo {
    public int mode;
    public boolean lastFrame;
    public boolean enabled;

    public boolean isLastFrame() {
        return lastFrame;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
