// Stand-in for dji.sdk.keyvalue.key.FlightControllerKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

public class FlightControllerKey {
    public static final DJIKeyInfo<Boolean> KeyConnection = new DJIKeyInfo<>("Connection");
}
