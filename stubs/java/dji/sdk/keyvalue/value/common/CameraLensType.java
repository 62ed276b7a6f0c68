// Stand-in for dji.sdk.keyvalue.value.common.CameraLensType (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.common;

public enum CameraLensType {
    CAMERA_LENS_ZOOM,
    CAMERA_LENS_WIDE,
    CAMERA_LENS_THERMAL,
    CAMERA_LENS_MS_G,
    CAMERA_LENS_MS_R,
    CAMERA_LENS_MS_RE,
    CAMERA_LENS_MS_NIR,
    CAMERA_LENS_MS_NDVI,
    UNKNOWN
}
