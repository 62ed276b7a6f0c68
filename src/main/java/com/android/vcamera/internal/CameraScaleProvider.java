package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.android.vcamera.third.param.constant.Constants;
import com.android.vcamera.util.Utils;

/**
 * Zoom scale of the 3.5x tele lens and the device choices that go with the camera types.
 */
public abstract class CameraScaleProvider {

    /**
     * The app zoom on the 3.5x tele is divided by this to give the lens's own ratio.
     */
    public static float getTele3p5xScale() {
        return 3.5f;
    }

    /**
     * Zoom ratio at which the master range ends and the tele range starts.
     */
    public static float teleSwitchZoom() {
        return getTele3p5xScale();
    }

    /**
     * VCF 2 and later HALs read the extended ui-switch state bits.
     */
    public static boolean isSupported() {
        return Utils.isVCF2AndHigherVersion();
    }

    /**
     * MTK platforms take the near-object mode through the AE lux index key.
     */
    public static boolean useAeLuxIndex() {
        return Utils.isMTKSolution();
    }

    /**
     * True when the back wide camera's sensitivity tops out at ISO 3200 or below.
     */
    public static boolean isLowIsoWide() {
        CameraCharacteristics characteristics =
                CameraCharacteristicsLookup.getCharacteristicsForCamera(2, Constants.CameraType.WIDE.value());
        Range<Integer> range = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        return range != null && range.getUpper() <= 3200;
    }
}
