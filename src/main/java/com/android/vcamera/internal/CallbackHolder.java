/*
 * Holds two frame callbacks, a FrameInfo2 listener and a RawFrame observer, together with an
 * integer state flag. All three are plain mutable fields read and written through getters and
 * setters.
 */
package com.android.vcamera.internal;

public class CallbackHolder {
    /**
     * These values are meant for the state field, and a new holder starts at STATE_IDLE.
     */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    private MediaPacket.FrameInfo2 listener;
    private MediaPacket.RawFrame observer;
    /**
     * Starts at 0, which equals STATE_IDLE, and setState stores any int without comparing it to
     * these two constants.
     */
    private int state = 0;

    public CallbackHolder() {
    }

    /**
     * Sets only the observer, so the listener stays null until setListener is called.
     */
    public CallbackHolder(MediaPacket.RawFrame frameCallback) {
        this.observer = frameCallback;
    }

    public MediaPacket.FrameInfo2 getListener() {
        return this.listener;
    }

    public MediaPacket.RawFrame getObserver() {
        return this.observer;
    }

    public int getState() {
        return this.state;
    }

    public void setListener(MediaPacket.FrameInfo2 previewFrameCallback) {
        this.listener = previewFrameCallback;
    }

    public void setObserver(MediaPacket.RawFrame frameCallback) {
        this.observer = frameCallback;
    }

    public void setState(int state) {
        this.state = state;
    }
}
