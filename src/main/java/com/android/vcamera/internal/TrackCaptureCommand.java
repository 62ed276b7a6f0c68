package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

/**
 * Carries the capture target the preview tracks (auto search and manual pick feedback of the last
 * preview result) into the capture request.
 */
public final class TrackCaptureCommand extends BaseTask {

    @Override
    public final void apply(RequestTemplate template, CaptureResultHolder resultHolder) {
        CaptureResult lastResult = resultHolder.getCaptureResult();
        if (lastResult == null) {
            return;
        }
        Integer trackAuto = Utils.getCaptureResultValue(lastResult, VivoCaptureResultKeys.objectTrackAuto);
        if (trackAuto != null) {
            template.setParameter(CameraRequestKeys.objectTrackAuto, Suppliers.ofConstant(trackAuto));
        }
        Integer trackManual = Utils.getCaptureResultValue(lastResult, VivoCaptureResultKeys.objectTrackManual);
        if (trackManual != null) {
            template.setParameter(CameraRequestKeys.objectTrackManual, Suppliers.ofConstant(trackManual));
        }
    }

    @Override
    public final String toString() {
        return "TrackCaptureCommand";
    }
}
