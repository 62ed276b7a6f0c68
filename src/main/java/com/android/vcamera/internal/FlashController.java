package com.android.vcamera.internal;

/**
 * The mode's flash setting: the flash mode the preview requests are built with, and the command
 * that resubmits the preview once it changes. Both run on the mode's executor.
 */
public final class FlashController {
    public final CameraCommandExecutor executor;
    /**
     * Read by FlashModeRequestTemplate on every request; starts at OFF.
     */
    public final ObjectValueHolder valueProvider = new ObjectValueHolder(FlashMode.OFF);
    public FlashModeCommand flashCommand;

    public FlashController(CameraCommandExecutor executor) {
        this.executor = executor;
    }
}
