package com.android.vcamera.internal;

/**
 * Stores a new flash mode on the controller when it runs.
 */
public final class FlashModeUpdate implements Runnable {
    public final FlashController controller;
    public final FlashMode mode;

    public FlashModeUpdate(FlashController controller, FlashMode mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public final void run() {
        controller.valueProvider.set(mode);
    }
}
