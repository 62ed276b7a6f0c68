/*
 * Handles the video frame rate feature inside a session. process builds a new map from the
 * additional parameters and ignores the base map. onRelease records whether the session uses the
 * front camera, and for a video frame rate request it sets HDR, log mode and UI switch bits,
 * saving those bits. onStart then reads the saved state, so it relies on onRelease having run
 * first for the same session.
 */
package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;

public final class VideoFpsAddition implements FeatureProcessor {

    /**
     * Front-camera state recorded by the most recent onRelease.
     */
    public boolean savedFlag;
    /**
     * Switch bits saved by onRelease. They are updated only when a frame rate request is applied,
     * and otherwise keep their previous value.
     */
    public int savedFlags;

    @Override
    public final FeatureParamMap process(FeatureParamMap base, FeatureParamMap addition) {
        return new FeatureParamMap(addition);
    }

    @Override
    public final void onRelease(SessionParam sessionParam, FeatureParamMap newParams) {
        savedFlag = sessionParam.isFront;
        if (newParams.containsKey(VFeatures.VIDEO_FPS)) {
            // Applies to the rear camera always, and to the front camera only when the device
            // supports a front video frame rate.
            if ((!sessionParam.isFront || DeviceFeatures.supportsFrontVideoFps())) {
                // True when the frame rate range's upper bound is at most FRAME_RATE_120's value.
                boolean enable120fps = (Integer) sessionParam.fpsRange.getUpper() <= Constants.VideoFps.FRAME_RATE_120.value();
                sessionParam.videoHdr = (enable120fps ? Constants.StateValue.ON : Constants.StateValue.OFF).value();
                // Bit 0x20 is cleared and then set again, together with 0x800, only in the enabled
                // case. For example, 0x21 becomes 0x01 and then 0x821.
                sessionParam.uiSwitchState &= ~0x20;
                if (enable120fps) {
                    sessionParam.uiSwitchState |= 0x820;
                    sessionParam.videoHdrExposureNum = 2;
                    sessionParam.advanceLogMode = Constants.StateValue.ON.value();
                }
                savedFlags = sessionParam.uiSwitchState;
            }
        }
    }

    @Override
    public final void onStart(PreviewParam previewParam, FeatureParamMap newParams) {
        // Adds the portrait preview LUT parameter only when the parameters are present and carry
        // no multi-style type, the last onRelease was not on the front camera, and the saved flags
        // include 0x800.
        if (newParams != null
                && !newParams.containsKey(VFeatures.MULTI_STYLE_TYPE)
                && !savedFlag
                && (savedFlags & 0x800) != 0) {
            VCameraLog.logDebug("BaseAddition", "configPreviewParam");
            previewParam.putSerializable(CameraRequestKeys.portraitLutPreview, new int[]{16777537, 80, 80});
        }
    }
}
