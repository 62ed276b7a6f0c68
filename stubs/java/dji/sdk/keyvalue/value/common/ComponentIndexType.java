// Stand-in for dji.sdk.keyvalue.value.common.ComponentIndexType (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.common;

public enum ComponentIndexType {
    LEFT_OR_MAIN,
    RIGHT,
    UP,
    FPV,
    UNKNOWN
}
