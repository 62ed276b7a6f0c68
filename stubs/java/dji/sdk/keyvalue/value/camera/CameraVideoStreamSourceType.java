// Stand-in for dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraVideoStreamSourceType {
    WIDE_CAMERA,
    ZOOM_CAMERA,
    INFRARED_CAMERA,
    UNKNOWN
}
