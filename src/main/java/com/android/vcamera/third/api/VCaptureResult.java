/*
 * Declares capture-result keys for the feature API: some are built from vendor tag names through
 * CaptureKeyFactory.createKey with a value type, others are aliases of standard CaptureResult
 * keys. All are static finals, and those without an initializer are assigned in the static block,
 * which runs once when the class is first loaded.
 */
package com.android.vcamera.third.api;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.internal.CaptureKeyFactory;
import com.android.vcamera.internal.NoOpUtils;

public class VCaptureResult {
    /**
     * Passes the boxed Integer class as its value type, while the keys created in the static block
     * pass primitive class tokens such as long.class and int.class.
     */
    public static final CaptureResult.Key<Integer> VIVO_KEY_FEEDBACK_ISOGAIN = CaptureKeyFactory.createKey("vivo.control.iso", Integer.class);    //ISO result
    /**
     * The same object as the standard sensor exposure-time key, so reading either from a result
     * gives the same value.
     */
    public static final CaptureResult.Key<Long> VIVO_KEY_EXPOSURE_TIME = CaptureResult.SENSOR_EXPOSURE_TIME;                                      //实际曝光时间
    public static final CaptureResult.Key<Long> VIVO_FEEDBACK_EV_TIME;         //EV曝光时间（给相机AE用）
    public static final CaptureResult.Key<Float> VIVO_KEY_FOCUS_DISTANCE;                                    //focus distance
    public static final CaptureResult.Key<Integer> VIVO_KEY_AWB_CCT_VALUE;   //AWB反馈的CCT
    public static final CaptureResult.Key<Integer> VIVO_KEY_COLOUR_HUE; //图像色彩调试参数
    public static final CaptureResult.Key<String> VIVO_SAT_ACTIVE_CAMERA_TYPE;

    static {
        NoOpUtils.noop();
        // Each blank final field must be assigned exactly once in this block, or the class does
        // not compile.
        VIVO_FEEDBACK_EV_TIME = CaptureKeyFactory.createKey("vivo.control.exptime", long.class);
        // An alias of the standard lens focus-distance key, unlike the vendor-named keys created
        // around it.
        VIVO_KEY_FOCUS_DISTANCE = CaptureResult.LENS_FOCUS_DISTANCE;
        NoOpUtils.noop();
        VIVO_KEY_AWB_CCT_VALUE = CaptureKeyFactory.createKey("vivo.stats.3rd.info.awb_cct_value", int.class);
        VIVO_KEY_COLOUR_HUE = CaptureKeyFactory.createKey("vivo.feedback.camera_colour_hue", int.class);
        VIVO_SAT_ACTIVE_CAMERA_TYPE = CaptureKeyFactory.createKey("vivo.feedback.activeCameraTypes",
                String.class);
    }
}
