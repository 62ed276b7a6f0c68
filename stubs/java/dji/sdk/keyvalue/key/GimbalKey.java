// Stand-in for dji.sdk.keyvalue.key.GimbalKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected
// DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation;

public class GimbalKey {
    public static final DJIKeyInfo<GimbalSpeedRotation> KeyRotateBySpeed = new DJIKeyInfo<>("RotateBySpeed");
}
