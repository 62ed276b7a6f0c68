// Stand-in for dji.sdk.keyvalue.value.camera.CameraFlatMode (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum CameraFlatMode {
    VIDEO_NORMAL,
    VIDEO_TIMELAPSE,
    PHOTO_AEB,
    PHOTO_NORMAL,
    PHOTO_BURST,
    PHOTO_HDR,
    PHOTO_INTERVAL,
    PHOTO_HYPERLIGHT,
    PHOTO_PANO,
    PHOTO_EHDR,
    UNKNOWN
}
