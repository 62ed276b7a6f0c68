// Stand-in for dji.v5.common.register.DJISDKInitEvent (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.common.register;

public enum DJISDKInitEvent {
    START_TO_INITIALIZE,
    INITIALIZE_COMPLETE
}
