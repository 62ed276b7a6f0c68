/*
 * Wraps the capture request data and, below VCF2, fills the primary and secondary parameters of
 * the outer request. It first tries the beautyHair key and copies its first two values. Failing
 * that, it writes 0 and 1 when ZSL is explicitly off, and 1 and 0 otherwise. putParameter stores
 * the entries and rejects null values.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import com.android.vcamera.util.Utils;

/**
 * 在VCF2以下版本中，根据原始请求的参数填充外部请求参数
 */
public final class OuterCaptureRequestConfigurator {

    public final CaptureRequestWrapper outerRequest;

    public OuterCaptureRequestConfigurator(CaptureRequestData captureRequestInfo) {
        outerRequest = new CaptureRequestWrapper(captureRequestInfo);

        // On VCF2 and higher the constructor stops once the wrapper is built.
        if (!Utils.isVCF2AndHigherVersion()) {
            Object ret = outerRequest.owner.get(CameraRequestKeys.beautyHair);
            VCameraLog.logDebug("VOuterCaptureRequest", "get " + CameraRequestKeys.beautyHair.getName() + " returns value: " + ret);
            // The value must be an Integer array with at least two elements for the two reads
            // below.
            Integer[] value = (Integer[]) ret;
            if (value != null) {
                putParameter(CaptureRequestWrapper.KEY_PRIMARY, value[0]);
                putParameter(CaptureRequestWrapper.KEY_SECONDARY, value[1]);
                // Returning here keeps the ZSL fallback below from overwriting these values.
                return;
            }
            ret = outerRequest.owner.get(CaptureRequest.CONTROL_ENABLE_ZSL);
            VCameraLog.logDebug("VOuterCaptureRequest", "get " + CaptureRequest.CONTROL_ENABLE_ZSL.getName() + " returns value: " + ret);
            Boolean enableZsl = (Boolean) ret;
            // A missing ZSL value counts like true and falls through to the 1, 0 default. Only an
            // explicit false gives 0, 1.
            if (enableZsl != null && !enableZsl) {
                putParameter(CaptureRequestWrapper.KEY_PRIMARY, 0);
                putParameter(CaptureRequestWrapper.KEY_SECONDARY, 1);
                return;
            }
            putParameter(CaptureRequestWrapper.KEY_PRIMARY, 1);
            putParameter(CaptureRequestWrapper.KEY_SECONDARY, 0);
        }
    }

    public final void putParameter(CaptureKey key, Object value) {
        if (value == null) {
            VCameraLog.logError("VOuterCaptureRequest", "you should not set a null value");
            // A null is logged and rejected, so this method never stores a null value.
            throw new NullPointerException();
        }
        outerRequest.entries.put(key, value);
    }
}
