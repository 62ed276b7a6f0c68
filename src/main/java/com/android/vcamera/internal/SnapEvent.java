package com.android.vcamera.internal;

public final class SnapEvent implements Callback2 {
    /**
     * Executing this event does nothing.
     */
    @Override
    public final void execute() {
    }
}
