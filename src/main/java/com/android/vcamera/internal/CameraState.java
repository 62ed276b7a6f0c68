package com.android.vcamera.internal;

/**
 * Rotation and facing of the camera in use, shared by the preview, the encoder and the image
 * processors.
 */
public final class CameraState {
    /**
     * Rotation of the display, in degrees.
     */
    public static int displayRotation;
    /**
     * Rotation of the device from its natural orientation, in degrees.
     */
    public static int deviceRotation;
    /**
     * Sensor orientation of the camera, in degrees.
     */
    public static int orientation;
    /**
     * CameraCharacteristics.LENS_FACING of the camera.
     */
    public static int facing;

    private CameraState() {
    }
}
