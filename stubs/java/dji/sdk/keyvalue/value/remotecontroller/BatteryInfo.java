// Stand-in for dji.sdk.keyvalue.value.remotecontroller.BatteryInfo (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.remotecontroller;

public class BatteryInfo {
    private Integer batteryPercent = 0;

    public Integer getBatteryPercent() {
        return batteryPercent;
    }

    @Override
    public String toString() {
        return "BatteryInfo{batteryPercent=" + batteryPercent + "}";
    }
}
