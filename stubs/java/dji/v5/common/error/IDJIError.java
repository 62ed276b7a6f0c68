// Stand-in for dji.v5.common.error.IDJIError (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.common.error;

public interface IDJIError {
    String errorCode();

    String description();
}
