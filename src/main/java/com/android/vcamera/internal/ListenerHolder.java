package com.android.vcamera.internal;

public final class ListenerHolder {
    public MarkerInterface5 listener;

    /**
     * Sets the listener to be notified.
     * @param listener the listener
     */
    public final void setListener(CameraModeProxy listener) {
        // The field accepts any MarkerInterface5, but this setter only takes a CameraModeProxy.
        this.listener = listener;
    }
}
