// Stand-in for dji.sdk.keyvalue.key.RemoteControllerKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.remotecontroller.BatteryInfo;

public class RemoteControllerKey {
    public static final DJIKeyInfo<BatteryInfo> KeyBatteryInfo = new DJIKeyInfo<>("BatteryInfo");
}
