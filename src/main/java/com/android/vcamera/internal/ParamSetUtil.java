/*
 * Static helpers that copy values from parameter holders onto a camera mode or its session
 * configuration. applyCaptureParams and applyRequestParams walk their holder's maps and hand each
 * entry to a controller, with keys cast to PipPreviewConfig for vendor entries and to
 * CaptureRequest.Key for standard ones. applyPreviewParams schedules fixed and recording-dependent
 * repeating values and then submits them. setSessionParams checks the two sizes and then writes a
 * long series of session parameters, chosen by the Utils platform checks and the SessionParam
 * flags; some keys are written in more than one branch.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.android.vcamera.mode.manager.ModeConfigure;
import com.android.vcamera.third.param.constant.Constants;
import com.android.vcamera.third.param.key.ParameterKeys;
import com.android.vcamera.util.Utils;

/**
 * 用于设置Request,Session,Preview,Capture参数
 **/
public abstract class ParamSetUtil {

    /**
     * A new controller is built from the mode on every call, and the capture result is stored on
     * it before any entry is forwarded. A key of the wrong type makes its cast throw
     * ClassCastException partway through a loop, after earlier entries have already been passed
     * on.
     */
    public static void applyCaptureParams(CameraDeviceHolder cameraMode, CaptureParams captureParams) {
        CameraParameterController controller = cameraMode.buildModeRequest();
        controller.lastResult = captureParams.captureResult;

        for (Object key : captureParams.vendorValues.keySet())
            controller.setCaptureCommand((PipPreviewConfig) key, captureParams.vendorValues.get(key));

        for (Object key : captureParams.requestValues.keySet())
            controller.queueGoogleParameter((CaptureRequest.Key) key, captureParams.requestValues.get(key));
    }


    /**
     * apply to {@link CameraDeviceHolder}
     */
    public static void applyRequestParams(CameraDeviceHolder cameraMode, PreviewParam previewParam) {
        /*
         * 配置预览request,Repeating
         */
        RepeatingParameterExecutor command = cameraMode.cameraSettings;

        // Vendor keys go to scheduleRepeatingCommand and standard keys go to
        // postRepeatingParameter. Unlike applyPreviewParams, this method never calls
        // submitRepeatingCommand.
        for (Object key : previewParam.objectParams.keySet())
            command.scheduleRepeatingCommand((PipPreviewConfig) key, previewParam.objectParams.get(key));

        for (Object key : previewParam.serializableParams.keySet())
            command.postRepeatingParameter((CaptureRequest.Key) key, previewParam.serializableParams.get(key));

        // Each of the four number entries is optional and is applied only when present.
        // getNumber's value is cast to the setter's type, so a stored value of another boxed type
        // throws ClassCastException. Every setter except setRecordingEnabled gets false as its
        // second argument.
        if (previewParam.containsNumber(ParameterKeys.flashMode))
            cameraMode.setParameterValue((Integer) previewParam.getNumber(ParameterKeys.flashMode), false);

        if (previewParam.containsNumber(ParameterKeys.zoom))
            cameraMode.setZoomRatio((Float) previewParam.getNumber(ParameterKeys.zoom), false);

        if (previewParam.containsNumber(ParameterKeys.exposureValue))
            cameraMode.setAfMode((Integer) previewParam.getNumber(ParameterKeys.exposureValue), false);

        if (previewParam.containsNumber(ParameterKeys.enablePostImage))
            cameraMode.setRecordingEnabled((Boolean) previewParam.getNumber(ParameterKeys.enablePostImage));

    }


    /**
     * apply to {@link CameraDeviceHolder}
     */
    public static void applyPreviewParams(CameraDeviceHolder cameraMode, RecordingParams recordingParams) {
        /*
         * 配置预览request,Repeating
         */
        RepeatingParameterExecutor c = cameraMode.cameraSettings;

        // Scheduled first and unconditionally, so every call sends 0 for this key regardless of
        // recordingParams.
        c.scheduleRepeatingCommand(VivoRequestKeys.HUMANBODY_TRACK, 0);

        // Exactly one of two values is set: with video HDR on, the vendor EIS value 3; otherwise
        // endOfStream carrying videoRecordState.
        if (recordingParams.videoHdrOn) {
            c.scheduleRepeatingCommand(VivoRequestKeys.VIDEO_HDR_QCOM_EIS, 3);
        } else {
            c.postRepeatingParameter(CameraRequestKeys.endOfStream, recordingParams.videoRecordState);
        }

        // Only the upper bound of the range is sent; for example, a range from 24 to 60 schedules
        // 60. A null range leaves this key out.
        if (recordingParams.fpsRange != null)
            c.scheduleRepeatingCommand(VivoRequestKeys.SLOW_VIDEO_FPS, recordingParams.fpsRange.getUpper());

        c.submitRepeatingCommand();
    }


    public static void setSessionParams(ModeConfigure configure, SessionParam sessionParam) {

        // Both sizes are required. If either is missing, IllegalArgumentException is thrown before
        // configure is touched, so a rejected call leaves it unchanged.
        if (sessionParam.previewSize == null) {
            throw new IllegalArgumentException("previewSize == null");
        }
        if (sessionParam.pictureSize == null) {
            throw new IllegalArgumentException("pictureSize == null");
        }

        VCameraLog.logDebug("ParamSetUtil", " setSessionParam previewSize " + sessionParam.previewSize
                + " pictureSize：" + sessionParam.pictureSize);

        configure.setPreviewSize(sessionParam.previewSize);
        configure.setCaptureSize(sessionParam.pictureSize);

        if (sessionParam.previewSurface != null) {
            configure.addPreviewSurface(sessionParam.previewSurface);
        }

        configure.setEnableFusion(false);

        // The two lowest bits of assistToolType decide post data: for example, 1, 2 or 3 give
        // true, while 4 (binary 100) gives false.
        configure.setNeedPostData((sessionParam.assistToolType & 3) != 0);

        // A non-null range is sent both through setFps and as the standard AE target range.
        // hfpsMode is written only inside this block, so it needs a range as well as a positive
        // hfps and the isMTKSolution check.
        if (sessionParam.fpsRange != null) {
            configure.setFps(sessionParam.fpsRange);

            configure.setSessionParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, sessionParam.fpsRange);

            if (sessionParam.hfps > 0 && Utils.isMTKSolution()) {
                configure.setSessionParameter(CameraRequestKeys.hfpsMode, sessionParam.hfps);
            }

        }

        configure.setSessionParameter(CameraRequestKeys.accessoryCamera, sessionParam.externalLensType);

        configure.setSessionParameter(CameraRequestKeys.echoMode, 2);

        configure.setLastSatFallback(false);

        configure.setZoomRatio(sessionParam.zoomRatio);


        // A value of -1 means unset for both videoMode and eis. Those keys, including the
        // stabilization mode below, are then left out of the session.
        if (sessionParam.videoMode != -1) {
            configure.setSessionParameter(CameraRequestKeys.videoMode, sessionParam.videoMode);
        }

        configure.setSessionParameter(CameraRequestKeys.currentUiModule, sessionParam.uiMode);

        if (Constants.StateValue.ON.value() == -1) {
            configure.setSessionParameter(CameraRequestKeys.autozoomSwitch, -1);
        }

        if (sessionParam.eis != -1) {
            configure.setSessionParameter(CameraRequestKeys.eisSolution, sessionParam.eisSolution);
            configure.setSessionParameter(CameraRequestKeys.eisMode, sessionParam.eis);

            // Stabilization is ON only for a positive eis other than 5 with enabledFlag false. For
            // example, eis 2 gives ON, while eis 0, eis 5, or any eis with enabledFlag true gives
            // OFF.
            if (sessionParam.eis > 0 && sessionParam.eis != 5 && !sessionParam.enabledFlag) {
                configure.setSessionParameter(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            } else {
                configure.setSessionParameter(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
            }
        }

        if (sessionParam.recordSurface != null) {
            configure.addRecordSurface(sessionParam.recordSurface);
        }

        configure.setSessionParameter(CameraRequestKeys.twoPassNrSupport, 0);

        // video HDR only applies to the front camera
        sessionParam.videoHdr = sessionParam.isFront ? sessionParam.videoHdr : 0;

        // The line above writes back into the caller's SessionParam, clearing videoHdr for rear
        // cameras. On a rear camera, isHdrOn is therefore true only through advanceLogMode; for
        // example, rear with videoHdr 1 and advanceLogMode 0 gives false.
        boolean isHdrOn = sessionParam.videoHdr > 0 || (!sessionParam.isFront && sessionParam.advanceLogMode > 0);

        // The advance HDR group is written only for a rear camera with a positive advanceLogMode
        // when isQComSolution holds; a rear camera there without log mode gets nothing from this
        // block. In the else branch, after the reset above, a positive videoHdr can only come from
        // a front camera.
        if (Utils.isQComSolution() && !sessionParam.isFront) {
            if (sessionParam.advanceLogMode > 0) {
                configure.setSessionParameter(CameraRequestKeys.advanceHdrMode, 2);
                configure.setSessionParameter(CameraRequestKeys.advanceHdrEnable, Constants.StateValue.ON.value());
                configure.setSessionParameter(CameraRequestKeys.advanceHdrExposureNum, sessionParam.videoHdrExposureNum);
                configure.setSessionParameter(CameraRequestKeys.advanceHdrAuto, Constants.StateValue.OFF.value());
                configure.setSessionParameter(CameraRequestKeys.advanceHdrFrameTypes, new int[]{4});
                configure.setSessionParameter(CameraRequestKeys.advanceHdrLock, Constants.StateValue.OFF.value());
                configure.setSessionParameter(CameraRequestKeys.ledCurrentLevel, 0);
                configure.setSessionParameter(CameraRequestKeys.advanceHdrMode, 2);
                configure.setSessionParameter(CameraRequestKeys.advanceHdrEnable, Constants.StateValue.ON.value());
                configure.setSessionParameter(CameraRequestKeys.sessionSeamlessControl, sessionParam.videoHdrExposureNum);
            }
        } else {
            if (sessionParam.videoHdr > 0) {
                configure.setSessionParameter(CameraRequestKeys.sessionSeamlessControl, sessionParam.videoHdrExposureNum);
            }
            VCameraLog.logDebug("ParamSetUtil", " configVideoHdrTag: null isHdrOn: " + isHdrOn);
        }

        // Which HDR-off keys are written depends on the platform. Under isQComSolution, both keys
        // are written. Under isMTKSolution, either shdrEnable alone or the two older keys are
        // written, depending on version, and HDR10+ is turned off. A device matching neither check
        // writes none of them.
        if (Utils.isQComSolution()) {
            int closeHDR = Constants.StateValue.OFF.value();
            configure.setSessionParameter(CameraRequestKeys.hdrModeMediatek, closeHDR);
            configure.setSessionParameter(CameraRequestKeys.streamHdrVideoMode, closeHDR);
        } else if (Utils.isMTKSolution()) {
            if (Utils.isVCF2AndHigherVersion()) {
                configure.setSessionParameter(CameraRequestKeys.shdrEnable, Constants.StateValue.OFF.value());
            } else {
                configure.setSessionParameter(CameraRequestKeys.proprietaryRequest, Constants.StateValue.OFF.value());
                configure.setSessionParameter(CameraRequestKeys.streamingHdr10, Constants.StateValue.OFF.value());
            }
            configure.setHDR10Plus(false);
        }

        // Dolby HDR takes precedence: when videoDolbyHdr is positive, the log-mode branch is
        // skipped even if advanceLogMode is set. Both branches derive ledCurrentLevel from isHdrOn
        // and pass uiSwitchState. Inside the log branch, the enhance flag is true exactly when
        // shdr is 1.
        if (sessionParam.videoDolbyHdr > 0) {
            configure.setVideoDolby(true);
            configure.setVideoDolbyInHLG(false);
            configure.setSessionParameter(CameraRequestKeys.ledCurrentLevel, isHdrOn
                    ? Constants.StateValue.ON.value() : Constants.StateValue.OFF.value());

            Log.d("ParamSetUtil", " videoDolbyHdr " + sessionParam.videoDolbyHdr);
            configure.setMemoryPrepareStatus(true);
            configure.setSessionParameter(CameraRequestKeys.sessionUiSwitchState, sessionParam.uiSwitchState);
        } else if (sessionParam.advanceLogMode > 0) {
            configure.setSessionParameter(CameraRequestKeys.ledCurrentLevel, isHdrOn
                    ? Constants.StateValue.ON.value() : Constants.StateValue.OFF.value());

            configure.setSessionParameter(CameraRequestKeys.sessionSeamlessControl, sessionParam.videoHdrExposureNum);
            configure.setVideoVideoEnhance(
                    sessionParam.advanceLogMode > 0 && sessionParam.shdr == 1
            );
            configure.setSessionParameter(CameraRequestKeys.sessionUiSwitchState, sessionParam.uiSwitchState);

            configure.setSessionParameter(CameraRequestKeys.initRatio, 1.0F);
        }

        // thirdLogMode is 1 only when shdr is exactly 1; any other value, such as 2 or -1, gives
        // 0.
        configure.setSessionParameter(
                CameraRequestKeys.thirdLogMode,
                sessionParam.shdr == 1 ? 1 : 0
        );

        if (Utils.isQComSolution()) {
            int vVideoHdrMode = (sessionParam.videoHdr > 0) ? 1 : 0;

            if (!sessionParam.isFront) {
                configure.setSessionParameter(CameraRequestKeys.vlogEffect, vVideoHdrMode > 0 ? Constants.StateValue.ON.value() : Constants.StateValue.OFF.value());
            }

            if (isHdrOn) {
                configure.setQComEis(0);
            }
        }

        // When non-null, extraValues must hold at least three elements. The log reads indexes 0 to
        // 2, so a shorter array throws ArrayIndexOutOfBoundsException before extLensInfo is set.
        if (sessionParam.extraValues != null) {
            VCameraLog.logDebug("ParamSetUtil", "setSessionParam SUCCESS: extLensInfo = [" + sessionParam.extraValues[0] +
                    ", " + sessionParam.extraValues[1] +
                    ", " + sessionParam.extraValues[2] +
                    "]"
            );
            configure.setSessionParameter(CameraRequestKeys.extLensInfo, sessionParam.extraValues);
            VCameraLog.logDebug("ParamSetUtil", "setSessionParam: VIVO_CONTROL_EXT_LENS_INFO has been set to session");
        } else {
            VCameraLog.logDebug("ParamSetUtil", "setSessionParam: extLensInfo is null, skip setting VIVO_CONTROL_EXT_LENS_INFO");
        }

        configure.setQComEis(0);

        configure.setMacroEnableFallback(false);

        configure.setSessionParameter(CameraRequestKeys.proRawOn, sessionParam.horizonOrientation);

        configure.setSessionParameter(CameraRequestKeys.videoNight, 0);

        configure.setSessionParameter(CameraRequestKeys.lotAlgoEnable, 1);
        configure.setSessionParameter(CameraRequestKeys.enableEyeTrack, 0);
        if (Utils.isVCF2AndHigherVersion()) {
            configure.setSessionParameter(CameraRequestKeys.sessionEnableVsr, 0);
        }

        if (Utils.isMTKSolution()) {
            configure.setSessionParameter(CameraRequestKeys.docFocus, 0);
        }

        if (Utils.isVCF2Version()) {
            int[] data = new int[4];
            configure.setSessionParameter(CameraRequestKeys.shot2shotCaptureStrategy, data);
        }

        configure.setSupportZoomFeature(true);
    }


}
