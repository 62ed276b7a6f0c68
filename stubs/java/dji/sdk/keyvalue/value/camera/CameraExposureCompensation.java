// Stand-in for dji.sdk.keyvalue.value.camera.CameraExposureCompensation (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraExposureCompensation {
    NEG_3P0EV,
    NEG_2P0EV,
    NEG_1P0EV,
    NEG_0EV,
    POS_1P0EV,
    POS_2P0EV,
    POS_3P0EV,
    UNKNOWN
}
