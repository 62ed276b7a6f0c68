/*
 * Applies video HDR rules at three points. process adjusts an incoming parameter update against
 * the present state and returns the adjusted map. onStart writes a UI switch state into the
 * preview request. onRelease writes HDR fields into the session parameters. onStart and onRelease
 * branch on the VIDEO_HDR_TYPE value, and CameraScaleProvider.isSupported adds or changes bits in
 * the switch state.
 */
package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;

public final class HdrFeatureRule implements FeatureProcessor {
    @Override
    public final FeatureParamMap process(FeatureParamMap presentParam, FeatureParamMap updateParam) {
        // Rule results are written into transformParam, built from updateParam, and process
        // returns it.
        FeatureParamMap transformParam = new FeatureParamMap(updateParam);

        int hdrType = 2;
        if(updateParam.containsKey(VFeatures.VIDEO_HDR_TYPE)) {
            hdrType = (Integer) updateParam.get(VFeatures.VIDEO_HDR_TYPE);
        }
        VCameraLog.logDebug("HdrAddition", "hdr mutexRule " + hdrType + " currentParam " + presentParam.get(VFeatures.COMMON_CAMERA_TYPE));

        // This value is unboxed in the type 2 branch, so for the wide camera a present map without
        // VIDEO_FPS throws NullPointerException.
        Integer videoFps = (Integer) presentParam.get(VFeatures.VIDEO_FPS);
        // With HDR type 1, a present rate of 120 or 240 fps is lowered to 60 in the result; a rate
        // of 30 is left as it is.
        if(updateParam.equalsKeyValue(VFeatures.VIDEO_HDR_TYPE, 1)) {
            if (presentParam.equalsKeyValue(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_120.value())
                    || presentParam.equalsKeyValue(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_240.value())) {
                transformParam.set(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value());

            }
        }else if(updateParam.equalsKeyValue(VFeatures.VIDEO_HDR_TYPE, 2) ){
           // With HDR type 2 on the wide camera above 60 fps, stabilization is switched off in the
           // result.
           if(presentParam.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE,Constants.CameraType.WIDE.value())
           && videoFps > Constants.VideoFps.FRAME_RATE_60.value()){
               transformParam.set(VFeatures.VIDEO_STABLE_TYPE,Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
           }
        }

        return transformParam;
    }

    @Override
    public final void onStart(PreviewParam previewRequest, FeatureParamMap supportParam) {
        // A missing key counts as type 2. Type 1 writes 2160, but only when scale support is
        // reported. Type 2 writes 2080 | 0x10 = 2096 when support is reported, and 32 otherwise.
        // Any other type writes nothing.
        int videoHdrMode = 2;
        if (supportParam.containsKey(VFeatures.VIDEO_HDR_TYPE)) {
            videoHdrMode = (Integer) supportParam.get(VFeatures.VIDEO_HDR_TYPE);
        }
        if (1 == videoHdrMode) {
            if(CameraScaleProvider.isSupported()){
                VCameraLog.logDebug("HdrAddition", "configPreviewParam sate: 2160");
                previewRequest.putSerializable(CameraRequestKeys.uiSwitchState, 2160);
            }
        } else if(2 == videoHdrMode) {
            int state;
            if(CameraScaleProvider.isSupported()){
                state = 2080;
            }else {
                state = 32;
            }
            if (CameraScaleProvider.isSupported()){
                state |= 0x10;
            }
            LogUtil.logValue(state, "configPreviewParam sate: ", "HdrAddition");
            previewRequest.putSerializable(CameraRequestKeys.uiSwitchState, state);
        }
    }

    @Override
    public final void onRelease(SessionParam sessionParam, FeatureParamMap lastParam) {
        // Read before the key check but unboxed only inside it, so a missing VIDEO_FPS throws only
        // when VIDEO_HDR_TYPE is present.
        Integer currentFps = (Integer) lastParam.get(VFeatures.VIDEO_FPS);
        // Nothing in sessionParam changes unless the last parameters carry VIDEO_HDR_TYPE.
        if(lastParam.containsKey(VFeatures.VIDEO_HDR_TYPE)) {
            int hdrType = 2;
            if(lastParam.containsKey(VFeatures.VIDEO_HDR_TYPE)) {
                hdrType = (Integer) lastParam.get(VFeatures.VIDEO_HDR_TYPE);
            }

            // shdr is 0 for type 2 and 1 for any other type.
            sessionParam.shdr = (hdrType == 2 ? 0 : 1);
            VCameraLog.logDebug("HdrAddition", "configSession hdrType " + hdrType);
            // Above 60 fps, videoHdr is ON for any positive type and bit 0x20 is cleared. For
            // example, type 2 at 120 fps gives ON.
            if (currentFps > Constants.VideoFps.FRAME_RATE_60.value()){
                sessionParam.videoHdr = (hdrType > 0 ? Constants.StateValue.ON : Constants.StateValue.OFF).value();
                sessionParam.uiSwitchState &= ~0x20;
            }
            int dolby = 2;
            if(lastParam.containsKey(VFeatures.VIDEO_HDR_TYPE)) {
                dolby = (Integer) lastParam.get(VFeatures.VIDEO_HDR_TYPE);
            }
            // Type 1 sets Dolby HDR, HDR and AEC to ON, uses two exposures and ORs 0x50 into
            // uiSwitchState, after the fps step above. Type 2 only adds 0x10 when scale support is
            // reported.
            if (dolby == 1) {
                Constants.StateValue on = Constants.StateValue.ON;
                sessionParam.videoDolbyHdr = on.value();
                sessionParam.videoHdr = on.value();
                sessionParam.videoHdrExposureNum = 2;
                sessionParam.uiSwitchState = sessionParam.uiSwitchState | 0x50;
                sessionParam.videoHdrAec = on.value();
            } else if(dolby == 2) {
                if(CameraScaleProvider.isSupported()){
                    sessionParam.uiSwitchState |= 0x10;
                }
            }
        }
    }
}
