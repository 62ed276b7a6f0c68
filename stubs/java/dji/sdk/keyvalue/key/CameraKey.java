// Stand-in for dji.sdk.keyvalue.key.CameraKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.camera.CameraMode;

public class CameraKey {
    public static final DJIKeyInfo<CameraMode> KeyCameraMode = new DJIKeyInfo<>("CameraMode");
}
