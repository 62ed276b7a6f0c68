package com.android.vcamera.internal;

public final class ListenerHolder {
    public ModeEventListener listener;

    /**
     * Sets the listener to be notified.
     * @param listener the listener
     */
    public final void setListener(CameraModeProxy listener) {
        // The field accepts any ModeEventListener, but this setter only takes a CameraModeProxy.
        this.listener = listener;
    }
}
