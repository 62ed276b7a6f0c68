// Stand-in for dji.sdk.keyvalue.value.camera.CameraISO (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraISO {
    ISO_AUTO,
    ISO_100,
    ISO_200,
    ISO_400,
    ISO_800,
    ISO_1600,
    ISO_3200,
    ISO_6400,
    ISO_12800,
    ISO_25600,
    UNKNOWN
}
