// Stand-in for dji.sdk.keyvalue.value.camera.CameraShutterSpeed (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraShutterSpeed {
    SHUTTER_SPEED1_8000,
    SHUTTER_SPEED1_1000,
    SHUTTER_SPEED1_60,
    SHUTTER_SPEED_1,
    SHUTTER_SPEED_1_DOT_5,
    UNKNOWN
}
