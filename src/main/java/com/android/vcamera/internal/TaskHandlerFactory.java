package com.android.vcamera.internal;

/**
 * Makes the camera of the native capture presenter: the Camera2 one that feeds the preview and
 * record surfaces, with HDR where supported.
 */
public class TaskHandlerFactory {

    public static Camera2Base create() {
        return new Camera2HdrPreview();
    }
}
