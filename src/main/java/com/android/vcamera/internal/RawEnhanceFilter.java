/*
 * Decides whether a camera frame should go to raw-enhance processing, based on its capture result.
 * A frame passes when it has no request or when its request tag's flags equal 1. Otherwise its
 * motionVersion bits must qualify and the current mode must include raw enhance. The mode is read
 * as a string list when AlgoFeatureUtils reports the service ready, and as bit 4 of currentModeEx
 * otherwise.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import java.util.Arrays;

public final class RawEnhanceFilter {

    public final boolean accept(Object data) {
        boolean accept = true;

        CameraFrame frame = (CameraFrame) data;
        CaptureResult result = frame.totalCaptureResult;

        CaptureRequest request = result.getRequest();
        if (request == null) {
            return accept;
        }

        // The request tag is cast to StampedState, so requests tagged with anything else fail
        // here.
        StampedState stampedState = (StampedState) request.getTag();

        int algoType = stampedState.flags;

        VCameraLog.logDebug("RawAlgoFilter", "filter algoType: ".concat(AlgoTypeNames.getName(algoType)));

        // Algo type 1 is always accepted.
        if (algoType == 1) {
            return accept;
        }

        // Eligible when both low bits or bit 2 of the flag are set.
        boolean qualifiesForRawEnhance = false;

        try {
            Integer motionVersion = (Integer) result.get(VivoCaptureResultKeys.motionVersion);
            // For example, 3 (binary 011), 4 (100) and 5 (101) qualify, while 1, 2 and null do
            // not.
            if (motionVersion != null && ((motionVersion & 3) == 3 || (motionVersion & 4) == 4)) {
                qualifiesForRawEnhance = true;
            } else {
                qualifiesForRawEnhance = false;
            }
        } catch (Exception e) {
            // Any failure while reading the key counts as not qualifying, instead of rejecting the
            // frame with an error.
            qualifiesForRawEnhance = false;
        }

        // Detect whether rawenhance is among the active capture modes.
        boolean isRawEnhanceMode = false;

        if (AlgoFeatureUtils.isAlgoServiceReady()) {
            String[] modeStrings = (String[]) result.get(VivoCaptureResultKeys.currentModeS);
            // The mode must match the exact, case-sensitive string "rawenhance". A null mode array
            // means not raw-enhance.
            if (qualifiesForRawEnhance && modeStrings != null && Arrays.asList(modeStrings).contains("rawenhance")) {
                isRawEnhanceMode = true;
            }
        } else {
            Long currentMode = (Long) result.get(VivoCaptureResultKeys.currentModeEx);
            // A currentModeEx of 5 (binary 101) has bit 4 set. A value of 3 does not.
            if (currentMode != null && (currentMode & 4) != 0) {
                isRawEnhanceMode = true;
            }

            // Both branches reach the same rule: a raw-enhance mode without a qualifying
            // motionVersion is rejected.
            if (qualifiesForRawEnhance && isRawEnhanceMode) {
                isRawEnhanceMode = true;
            } else {
                isRawEnhanceMode = false;
            }
        }

        return isRawEnhanceMode;
    }
}
