/*
 * Declares a final guarder whose guard id is the CAMERA_OPEN event constant.
 */
package com.android.vcamera.internal;

public final class CameraOpenKey extends CameraCommonGuarder {

    @Override
    public final Object getGuardId() {
        return CameraEvent2.CAMERA_OPEN;
    }
}
