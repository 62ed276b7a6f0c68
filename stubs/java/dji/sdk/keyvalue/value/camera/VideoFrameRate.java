// Stand-in for dji.sdk.keyvalue.value.camera.VideoFrameRate (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.camera;

public enum VideoFrameRate {
    RATE_24FPS,
    RATE_25FPS,
    RATE_29DOT_970FPS,
    RATE_30FPS,
    RATE_50FPS,
    RATE_59DOT_940FPS,
    RATE_60FPS,
    UNKNOWN
}
