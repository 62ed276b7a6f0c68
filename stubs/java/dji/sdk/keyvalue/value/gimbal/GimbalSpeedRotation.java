// Stand-in for dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation (DJI Mobile SDK v5), whose SDK needs DJI's native
// code and a connected DJI device.
package dji.sdk.keyvalue.value.gimbal;

public class GimbalSpeedRotation {
    private final Double pitch;
    private final Double yaw;
    private final Double roll;

    public GimbalSpeedRotation(Double pitch, Double yaw, Double roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public Double getPitch() {
        return pitch;
    }

    public Double getYaw() {
        return yaw;
    }

    public Double getRoll() {
        return roll;
    }
}
