// Stand-in for dji.sdk.keyvalue.value.camera.CameraMode (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraMode {
    VIDEO_NORMAL,
    PHOTO_NORMAL,
    UNKNOWN
}
