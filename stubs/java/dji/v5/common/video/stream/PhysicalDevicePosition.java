// Stand-in for dji.v5.common.video.stream.PhysicalDevicePosition (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.common.video.stream;

public enum PhysicalDevicePosition {
    NOSE,
    PORTSIDE,
    STARBOARD,
    UPSIDE,
    UNKNOWN
}
