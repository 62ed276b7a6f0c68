package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/**
 * Builds the zoom controller of a SAT mode. On MTK the app switches the SAT cameras itself; on
 * other platforms the HAL switches them and reports the active source in each result.
 */
public final class ZoomControllerFactory {

    public static BaseSatZoomController create(CameraCharacteristicsInfo cameraInfo, boolean flag, CameraCommandExecutor executor) {
        if (Utils.isMTKSolution()) {
            return new AppSatZoomController(cameraInfo, flag, executor);
        }
        return new SatZoomController(cameraInfo, flag, executor);
    }
}
