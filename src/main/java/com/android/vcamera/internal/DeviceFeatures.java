package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import java.util.Map;

/**
 * Device capabilities read from the camera table that CameraRegistry fills.
 */
public final class DeviceFeatures {

    /**
     * True when a front camera offers a target fps range above 30, so a video fps choice applies
     * to the front camera too.
     */
    public static boolean supportsFrontVideoFps() {
        for (Map.Entry<String, CameraCharacteristicsInfo> entry : CameraRegistry.getInstance().characteristicsById.entrySet()) {
            CameraCharacteristicsInfo info = entry.getValue();
            if (!info.isFrontFacing()) {
                continue;
            }
            Range<Integer>[] ranges = info.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges == null) {
                continue;
            }
            for (Range<Integer> range : ranges) {
                if (range.getUpper() > 30) {
                    return true;
                }
            }
        }
        return false;
    }
}
