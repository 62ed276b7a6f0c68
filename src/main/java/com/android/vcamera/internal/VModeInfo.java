package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;
import android.util.Size;

import com.android.vcamera.command.common.preview.FaceDetectCommand;
import com.android.vcamera.command.function.preview.UiSwitchStateCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Holds the per-camera, per-mode settings taken from one CameraCharacteristicsInfo. It also
 * caches the commands made for each param and the dummy ids for each physical id. The caches are
 * plain HashMaps filled without locking.
 */
public final class VModeInfo {

    public final CameraCharacteristicsInfo cameraInfo;

    public final HashMap commandCache = new HashMap();

    public final int excludedIndex;

    public final int facingType;

    public HashMap dummyIdsByPhysicalId;

    public CaptureSession previewSession;

    public Boolean satRemosaicFlag = null;

    public final Size[] supportedSizes;

    public Map extraParams = new HashMap();

    public Object lock = null;

    public final String modeName;

    public final String cameraType;

    public final int vifType;

    public VModeInfo(
            CameraCharacteristicsInfo cameraInfo,
            String cameraType,
            String modeName) {
        // This is the index in a five-entry dummy id list that buildDummyIds drops unless
        // isDummyIdAllowed allows it.
        this.excludedIndex = 2;
        this.cameraInfo = cameraInfo;
        // The code expects 1 for a front-facing camera and 2 for any other; isDummyIdAllowed
        // compares against 1.
        this.facingType = cameraInfo.isFrontFacing() ? 1 : 2;
        this.supportedSizes = cameraInfo.getHighResSizes();
        this.modeName = modeName;
        this.cameraType = cameraType;
        // vifType is fixed at construction from the mode, camera type, facing and HAL version.
        this.vifType = CameraCharacteristicsInfo.resolveModeLevel(modeName, cameraType,
                cameraInfo.isFrontFacing(), cameraInfo.getHalVersion());
    }

    public static boolean isRemosaicSupported(String cameraId) {
        CameraCharacteristicsInfo cachedCharacteristics =
                (CameraCharacteristicsInfo) CameraRegistry.getInstance().characteristicsById.get(cameraId);
        Integer remosaicType = (Integer) cachedCharacteristics.getCharacteristic(CameraKeys.remosaicType);
        VCameraLog.logDebug("VModeCharacteristicsTable", " getRemosaicType cameraId: " + cameraId + " remosaicType: " + remosaicType);
        // Any nonzero remosaicType counts as supported here. isDualStreamMode accepts only 1, 2
        // and 4.
        return remosaicType.intValue() != 0;
    }

    public final CameraCharacteristics getCharacteristics() {
        return this.cameraInfo.characteristics;
    }

    /**
     * Returns the command for a param, building it on first use. It returns null when the mode
     * does not support the param or when no class is mapped to its name.
     */
    public final TargetTypeProvider createCommand(PipPreviewConfig param) {
        // A null result is also cached, so a name with no command class returns null from the
        // cache later without rebuilding the map.
        if (this.commandCache.containsKey(param)) {
            return (TargetTypeProvider) this.commandCache.get(param);
        }
        // Parameters unsupported by this mode are not cached
        if (!this.commandCache.containsKey(param)
                && !AlgoFeatures.getSupportedParams(
                this.cameraType, this.modeName,
                this.cameraInfo.isFrontFacing()).contains(param)) {
            return null;
        }
        TargetTypeProvider targetTypeProvider = null;
        if (param != null) {
            String name = param.name;
            // The name-to-class map is rebuilt on each cache miss. Since results are cached, each
            // param builds it at most once per VModeInfo.
            HashMap hashMap = new HashMap(256);
            hashMap.put("vivo.control.displayTimeStamp", AbstractRequestBase.class);
            hashMap.put("vivo.control.ap.vif.requestId", AbstractNode.class);
            hashMap.put("vivo.control.bestmoment.groupId", BestMomentGroupIdCommand.class);
            hashMap.put("vivo.capture.mirror", BaseAsyncTask2.class);
            hashMap.put("vivo.parameter.VivoAlgoCaptureFrameControl", AbstractCameraWorker.class);
            hashMap.put("vivo.parameter.VivoAlgoAECFrameControl", AlgoStateService.class);
            hashMap.put("vivo.control.autozoom.state", AutoZoomStateCommand.class);
            hashMap.put("relight", RelightCommand.class);
            hashMap.put("vivo.control.humanbodyTrack", AbstractWrapper2.class);
            hashMap.put("vivo.control.humanbodyTrackId", AbstractTaskBase4.class);
            hashMap.put("vivo.control.zeiss_ps", ZeissPsCommand.class);
            hashMap.put("vivo.record.eis", BaseCaptureMode.class);
            hashMap.put("vivo.control.exposure.detect", ComponentBase.class);
            hashMap.put("eyeDetect", AbstractProcessor.class);
            hashMap.put("vivo.control.face.detect", FaceDetectCommand.class);
            hashMap.put("vivo.control.face.track", FaceTrackCommand.class);
            hashMap.put("vivo.control.fd.priority", ControllerBase.class);
            hashMap.put("vivo.control.flash.led", AbstractCaptureBase2.class);
            hashMap.put("vivo.control.focus.peak", FocusPeakCommand.class);
            hashMap.put("vivo.control.gimbal.calibration", AlgoBaseService.class);
            hashMap.put("vivo.control.hdr.state", HdrStateCommand.class);
            hashMap.put("vcamsdk.repeating.sat.lastFallback", SatLastFallbackCommand.class);
            hashMap.put("vivo.control.motionCaptureMode", MotionCaptureModeCommand.class);
            hashMap.put("lotDetect", AbstractFrameProcessor.class);
            hashMap.put("motiondenoise", AbstractBaseTask4.class);
            hashMap.put("vivo.movie.effect.slowShutter", AbstractNodeBase2.class);
            hashMap.put("vivo.movie.effect.slowShutter.preview", SlowShutterPreviewCommand.class);
            hashMap.put("movieportrait", MoviePortraitCommand.class);
            hashMap.put("vivo.control.neonBlur_level", NeonBlurLevelCommand.class);
            hashMap.put("vivo.control.ois", OisCommand.class);
            hashMap.put("vivo.control.oislensmove", OisLensMoveCommand.class);
            hashMap.put("vivo.control.Silhouette", BaseRequest.class);
            hashMap.put("previewdetect", AbstractTask.class);
            hashMap.put("vivo.control.preview_mode_status", PreviewModeStatusCommand.class);
            hashMap.put("vcamsdk.repeating.is_ProRaw_on", ProRawOnCommand.class);
            hashMap.put("vivo.parameter.rawHDRParams", RawHdrParamsCommand.class);
            hashMap.put("vivo.control.sat.enable", AbstractTaskBase.class);
            hashMap.put("vivo.scene.detect", AbstractBaseTask2.class);
            hashMap.put("vivo.control.singleBlur_level", SharedBase.class);
            hashMap.put("vivo.control.isStarrySkyPortraitOn", BaseTask2.class);
            hashMap.put("vcamsdk.repeating.streamer.scene.type", BaseProcessingNode.class);
            hashMap.put("vivo.control.trackRegion", TrackRegionCommand.class);
            hashMap.put("vivo.control.is_tripod_on", BaseOperation.class);
            hashMap.put("vivo.capture.ui.mode", CaptureUiModeCommand.class);
            hashMap.put("vivo.control.AINR.capability", AbstractHolderA.class);
            hashMap.put("vivo.control.aiScene.capability", AbstractHolderB.class);
            hashMap.put("vivo.control.allInFocus.detect.capability", AllInFocusCapability.class);
            hashMap.put("vivo.control.awb.detect.capability", AwbDetectCapability.class);
            hashMap.put("vivo.control.banding.detect.capability", AbstractBridgeC.class);
            hashMap.put("vivo.control.child.detect.capability", ChildDetectCapability.class);
            hashMap.put("vivo.control.clearZoom.capability", ClearZoomCapability.class);
            hashMap.put("vivo.control.dirty.detect.capability", AbstractWgExtensionC.class);
            hashMap.put("vivo.control.document.capability", DocumentCapability.class);
            hashMap.put("vivo.control.extreme.night.capability", UvcCameraBase.class);
            hashMap.put("vivo.control.fast.superns.capability", AbstractBaseObservable.class);
            hashMap.put("vivo.control.gender.detect.capability", GenderDetectCapability.class);
            hashMap.put("vivo.control.hd.capability", AbstractTaskBase5.class);
            hashMap.put("vivo.control.hdr.capability", HdrCapability.class);
            hashMap.put("vivo.control.hdr.highlight.detect.capability", HdrHighlightDetectCapability.class);
            hashMap.put("vivo.control.hdrlite.capability", HdrLiteCapability.class);
            hashMap.put("vivo.control.llhdr.capability", BaseCaptureTask2.class);
            hashMap.put("vivo.control.lowLight.capability", LowLightCapability.class);
            hashMap.put("vivo.control.motion.capability", MotionCapability.class);
            hashMap.put("vivo.capability.capture.nice", NiceCaptureCapability.class);
            hashMap.put("vivo.control.night.capability", AbstractPreviewStage.class);
            hashMap.put("vivo.control.night.remosaic.capability", AbstractWrapper.class);
            hashMap.put("vivo.control.night.show.capability", AbstractCameraTask.class);
            hashMap.put("vivo.control.palm.detect.capability", PalmDetectCapability.class);
            hashMap.put("vivo.control.pixelshift.capability", PixelShiftCapability.class);
            hashMap.put("vivo.control.portrait.night.capability", AbstractEncodeTask.class);
            hashMap.put("vivo.control.rawhdr.capability", AbstractCaptureMode.class);
            hashMap.put("vivo.control.remosaic.capability", AbstractBridgeB.class);
            hashMap.put("vivo.control.sceneChange.detect.capability", AbstractPreviewMode.class);
            hashMap.put("vivo.control.star.capability", AbstractNodeBase3.class);
            hashMap.put("vivo.control.superMoon.capability", BaseAsyncTask.class);
            hashMap.put("vivo.control.superNight.capability", SuperNightCapability.class);
            hashMap.put("vivo.control.temperature", TemperatureCommand.class);
            hashMap.put("vivo.control.tripod.capability", ReservedBaseB.class);
            hashMap.put("vivo.control.videonight.detect.capability", AbstractSessionNode.class);
            hashMap.put("vivo.control.AWBProModeCCT", AbstractStageTask.class);
            hashMap.put("vivo.control.AWBProModeGainValue", AwbProModeGainCommand.class);
            hashMap.put("vivo.control.wb.recognition.region", GattStubD.class);
            hashMap.put("vivo.control.zeiss_color", ZeissColorCommand.class);
            hashMap.put("vivo.control.zoom.action", ZoomActionCommand.class);
            hashMap.put("vivo.debug.capture.requestId", AbstractProvider.class);
            hashMap.put("vivo.control.af.mode", AfModeCommand.class);
            hashMap.put("vivo.control.awb.mode", AwbModeCommand.class);
            hashMap.put("vivo.beauty.mode", BaseProcessor.class);
            hashMap.put("vivo.bokeh.mode", BaseConfig.class);
            hashMap.put("vivo.control.colour.hue", BaseTaskSupport.class);
            hashMap.put("vivo.control.color.temperature", AbstractTaskBase2.class);
            hashMap.put("vivo.control.exposure.compensation", AbstractTaskBase3.class);
            hashMap.put("vcamsdk.repeating.exposure_metering_mode", AbstractCameraNode.class);
            hashMap.put("vivo.control.exposure.time", ExposureTimeCommand.class);
            hashMap.put("vivo.control.focus.distance", AbstractTaskHolder.class);
            hashMap.put("vivo.control.sensitivity", AbstractFrameNode.class);
            hashMap.put("vivo.capture.advance", AbstractPipelineTask2.class);
            hashMap.put("aicomposition", AbstractSeekNodeBase.class);
            hashMap.put("vivo.capability.capture.aigc", AigcCaptureCapability.class);
            hashMap.put("vivo.control.NiceMagicEnable", AbstractStatusHolder.class);
            hashMap.put("vivo.capture.ai.nr", BaseRequestState.class);
            hashMap.put("vivo.parameter.constellationType", ConstellationTypeCommand.class);
            hashMap.put("beauty", BeautyCommand.class);
            hashMap.put("vivo.capture.bestMoment", AbstractSequenceNode.class);
            hashMap.put("vivo.capture.bright.spots", BaseMessageHandler.class);
            hashMap.put("vivo.capture.clearZoom", ClearZoomCommand.class);
            hashMap.put("vivo.capture.custom_size", CustomSizeCommand.class);
            hashMap.put("distortion", DistortionCommand.class);
            hashMap.put("vivo.capture.document", CommandBase.class);
            hashMap.put("documentJpegPack", AbstractCacheEntry.class);
            hashMap.put("vivo.control.isEnableDocHR", AbstractSessionBase2.class);
            hashMap.put("vivo.control.effectAdjuster.on", EffectAdjusterOnCommand.class);
            hashMap.put("vivo.capture.eis", CaptureEisCommand.class);
            hashMap.put("vivo.capture.face.distortion.correction", BaseTaskAbstract.class);
            hashMap.put("vivo.capture.filter.param", FilterParamCommand.class);
            hashMap.put("vivo.capture.filter.render", FilterRenderCommand.class);
            hashMap.put("vivo.capture.filter.info", FilterInfoCommand.class);
            hashMap.put("vivo.capture.front.superNight", FrontSuperNightCommand.class);
            hashMap.put("fusion", AbstractCaptureTask.class);
            hashMap.put("faceenhance", FaceEnhanceCommand.class);
            hashMap.put("vivo.capture.hdr", BaseSourceTask.class);
            hashMap.put("vivo.parameter.reprocess.type", ReprocessTypeCommand.class);
            hashMap.put("vivo.capture.landscape_moon", AbstractHandlerTask.class);
            hashMap.put("vivo.capture.llhdr", LlhdrCaptureCommand.class);
            hashMap.put("vivo.capture.lowLight", BaseNode.class);
            hashMap.put("vivo.capture.longShot", AbstractConnectBase.class);
            hashMap.put("rawhdr", BaseController.class);
            hashMap.put("vivo.capture.panorama", AbstractBaseTask3.class);
            hashMap.put("vivo.capture.pixelShift", AbstractFilter.class);
            hashMap.put("vivo.control.portraitPanning", AbstractBaseBinder.class);
            hashMap.put("vivo.control.PortraitSingleBlur", PortraitSingleBlurCommand.class);
            hashMap.put("vivo.control.quickShot", QuickShotCommand.class);
            hashMap.put("vivo.control.is_rawnr_mode", BaseTaskHolder.class);
            hashMap.put("vivo.capture.remosic", AbstractStreamTask2.class);
            hashMap.put("vivo.capture.multi_frame", AbstractAudioTask.class);
            hashMap.put("vivo.capture.remosaic.pixelShift", AbstractMetadataHolder.class);
            hashMap.put("vivo.capture.save.proraw", AbstractBridgeA.class);
            hashMap.put("vivo.capture.save.raw", BaseModeCommand.class);
            hashMap.put("vivo.capture.isShortTorchFlashMode", CaptureShortTorchFlashModeCommand.class);
            hashMap.put("vivo.capture.shortTorchOpenTime", ShortTorchOpenTimeCommand.class);
            hashMap.put("singleBlurJpegPack", BaseSession.class);
            hashMap.put("vivo.capture.singleBlur_level", AbstractCameraConfig.class);
            hashMap.put("vivo.control.limitsingle", LimitSingleCommand.class);
            hashMap.put("superstar", AbstractProcessBase.class);
            hashMap.put("vivo.capture.stepBeauty", StepBeautyCommand.class);
            hashMap.put("vivo.capture.streamer.continuing", StreamerContinuingCommand.class);
            hashMap.put("vivo.capture.streamer.snap.shot", StreamerSnapShotCommand.class);
            hashMap.put("vivo.capture.streamer.vcf.vif.snap.shot", AbstractCameraBase.class);
            hashMap.put("vivo.capture.super_moon", AbstractBaseEntity.class);
            hashMap.put("vivo.capture.superNight", SuperNightCaptureCommand.class);
            hashMap.put("vivo.capture.needSWEncode", SoftwareEncodeCommand.class);
            hashMap.put("vivo.control.uiSwitch_state", BaseSource.class);
            hashMap.put("vivo.capture.longShot.abort", BaseRequestHandler.class);
            hashMap.put("vcamsdk.control.VcfVifSwitch", VcfVifSwitchCommand.class);
            hashMap.put("vivo.capture.watermark", BaseCaptureTask.class);
            hashMap.put("vivo.capture.xdr", AbstractPlaceholderBase.class);
            hashMap.put("vivo.ai.sceneDetect.crop.ratio", AbstractStreamTask.class);
            hashMap.put("vivo.control.aiScene_limit", AbstractVoipHandler.class);
            hashMap.put("vivo.ai.sceneDetect.picture.size.index", SceneDetectPictureSizeIndexCommand.class);
            hashMap.put("previewAiDetect", AbstractWgExtensionB.class);
            hashMap.put("vivo.capability.preview.aivision.detect", AbstractResourceHolder.class);
            hashMap.put("vivo.parameter.findConstellation", BaseCaptureNode.class);
            hashMap.put("vivo.parameter.maxMagnitude", MaxMagnitudeCommand.class);
            hashMap.put("vivo.control.beauty_hair", AbstractPreviewTask.class);
            hashMap.put("vivo.control.beauty.param", AbstractStateHolder.class);
            hashMap.put("vivo.control.body.param", BodyParamCommand.class);
            hashMap.put("vivo.parameter.cctlux", CctLuxCommand.class);
            hashMap.put("vivo.control.coverdetect.mono", CoverDetectMonoCommand.class);
            hashMap.put("vivo.control.currentExposureState", CurrentExposureStateCommand.class);
            hashMap.put("vivo.control.beauty_deblacknevus", AbstractWgExtensionD.class);
            hashMap.put("vivo.control.delicker", DelickerCommand.class);
            hashMap.put("vivo.control.document.aiSceneType", DocumentAiSceneTypeCommand.class);
            hashMap.put("vivo.control.document.area", AbstractDataHolder.class);
            hashMap.put("vivo.control.document.isEnableDocHR", DocumentDocHrEnableCommand.class);
            hashMap.put("vivo.control.document.tweenAnimation", BaseCameraController.class);
            hashMap.put("vivo.control.effectAdjuster.intensity", AbstractComponent.class);
            hashMap.put("vivo.control.enableAutoFallback", AbstractCaptureStage.class);
            hashMap.put("vivo.parameter.enableMacroFallback", MacroFallbackEnableCommand.class);
            hashMap.put("vivo.parameter.enableMacroDetect", MacroDetectEnableCommand.class);
            hashMap.put("vivo.control.eyeLight.param", EyeLightParamCommand.class);
            hashMap.put("vcamsdk.repeating.control.timelapseEisOFF", TimelapseEisOffCommand.class);
            hashMap.put("vcamsdk.repeating.max.exposure.time", BaseAlgoNode.class);
            hashMap.put("vcamsdk.repeating.isp.single.frame", AbstractModeBase.class);
            hashMap.put("vivo.control.fisheye", FisheyeCommand.class);
            hashMap.put("vivo.control.torchStrengthLevel", TorchStrengthLevelCommand.class);
            hashMap.put("vivo.record.fps", RecordFpsCommand.class);
            hashMap.put("vivo.control.isLowLightOptimization", BaseTaskEntity.class);
            hashMap.put("vivo.control.makeup.param", MakeupParamCommand.class);
            hashMap.put("vcamsdk.repeating.makeup.ismalevalue", AbstractWgExtensionA.class);
            hashMap.put("vcamsdk.repeating.makeup.type", MakeupTypeCommand.class);
            hashMap.put("vcamsdk.repeating.makeup.value", MakeupValueCommand.class);
            hashMap.put("vivo.control.currentMiniVlogEffect", BaseCaptureController.class);
            hashMap.put("vcamsdk.capture.nativemode", BaseTask3.class);
            hashMap.put("vivo.control.oisPanningMode", AbstractPreviewBase.class);
            hashMap.put("vivo.control.portrait.effect", AbstractCaptureNode.class);
            hashMap.put("vivo.control.portraitNightSceneMode", BaseTaskRunner.class);
            hashMap.put("vivo.control.portrait.param", AbstractBaseTask.class);
            hashMap.put("vivo.control.quickNightCapture", AbstractCameraHelper2.class);
            hashMap.put("dualBokeh", AbstractSessionBase3.class);
            hashMap.put("vivo.control.isShortTorchFlashMode", AbstractCaptureBase.class);
            hashMap.put("vivo.control.slow.video.fps", SlowVideoFpsCommand.class);
            hashMap.put("vivo.control.isSpanHaloEnable", SpanHaloEnableCommand.class);
            hashMap.put("vivo.control.isSportbokeh", SportBokehCommand.class);
            hashMap.put("lut", BaseFetcherComponent.class);
            hashMap.put("vivo.control.isdecreaseExposure", BaseProcessor2.class);
            hashMap.put("vivo.control.supermoonlocation", BaseProcessor3.class);
            hashMap.put("vivo.control.supermoon_preview_mode", ReprocessBaseNode.class);
            hashMap.put("vivo.control.supermoon_preview_mode_for_base", BaseCameraSession2.class);
            hashMap.put("vivo.control.superns.video.night", AbstractRecorderTask.class);
            hashMap.put("vivo.control.temperature_fps", BaseSessionNode.class);
            hashMap.put("vivo.control.uiSwitch_state_preview", UiSwitchStateCommand.class);
            hashMap.put("vivo.record.eis.mode.enable", BaseCallbackNode.class);
            hashMap.put("vivo.control.video.hdr.qcomeis", VideoHdrQcomEisCommand.class);
            hashMap.put("vivo.control.videoResolution", BaseRequest2.class);
            hashMap.put("vcamsdk.repeating.VideoStabilization", BaseWrapper.class);
            hashMap.put("vivo.record.super.eis.enable", SuperEisEnableCommand.class);
            hashMap.put("vivo.video.watermark", ReservedBaseA.class);
            hashMap.put("vivo.capability.capture.docFocus", DocFocusCapability.class);
            hashMap.put("vivo.record.mirror", AbstractNodeBase.class);
            hashMap.put("vivo.control.2pass", BaseRenderer.class);
            hashMap.put("vcamsdk.repeating.video.hdr", AbstractStreamSource.class);
            // The lookup uses only param.name, so two params with the same name map to the same
            // class but are cached separately.
            Class commandClass = (Class) hashMap.get(name);
            if (commandClass != null) {
                DebugLogger.log("VModeCommandFactory", "VModeCapability keyName = " + name + ", VModeCommand = " + commandClass.getName());
                // The class is created by name through reflection, and the cast requires every
                // mapped class to be a TargetTypeProvider.
                targetTypeProvider = (TargetTypeProvider) Reflect.createInstanceAuto(commandClass.getName());
            }
        }
        this.commandCache.put(param, targetTypeProvider);
        return targetTypeProvider;
    }

    public final boolean isSupportVideoFastShutterMode(Range range) {
        Integer num;
        // Any exception while reading the key is treated as unsupported instead of being passed
        // on.
        try {
            num = (Integer) this.cameraInfo.characteristics.get(CameraKeys.videoFastShutterMode);
            VCameraLog.logDebug("VModeInfo", "isSupportVideoFastShutterMode support: " + num);
        } catch (Exception e) {
            VCameraLog.logError("VModeInfo", "isSupportVideoFastShutterMode error: " + e.getMessage());
            return false;
        }
        if (num != null) {
            // Only the upper bound of the range picks the bit in videoFastShutterMode. An upper
            // bound of 30 tests bit value 1, 60 tests bit value 2, and any other bound (or a null
            // range) tests bit value 4. For example, num = 5 gives true for 30, false for 60 and
            // true for 120 or null.
            if (range == null || ((Integer) range.getUpper()).intValue() != 30) {
                return range != null && ((Integer) range.getUpper()).intValue() == 60 ? (num.intValue() & 2) != 0 : (num.intValue() & 4) != 0;
            }
            return (num.intValue() & 1) != 0;
        }
        return false;
    }

    public final boolean isDummyIdAllowed(String physicalId) {
        String modeAlias = AlgoServiceHolder.getModeAlias(physicalId);
        boolean isFrontFacingEnabled = CameraZoomRanges.isSpecialModeAllowed(this.modeName, modeAlias, IntUtils.equalsChecked(this.facingType, 1));
        // Front-facing-enabled modes keep the extra id whatever the facing.
        if (isFrontFacingEnabled) {
            return true;
        }
        boolean isFrontFacing = IntUtils.equalsChecked(this.facingType, 1);
        // A back-facing camera in SuperNight mode may keep the extra id when P010 soft BRP is
        // supported for this mode alias.
        if (!isFrontFacing && AlgoCharacteristics.getInstance().isSoftBrpSupported(Arrays.asList(modeAlias, "P010")) && this.modeName.equals("SuperNight")) {
            return true;
        }
        return false;
    }

    public final String getModeName() {
        return this.modeName;
    }

    /**
     * Picks the dummy ids for one physical id and stores them in dummyIdsByPhysicalId.
     */
    public final void buildDummyIds(String physicalId) {
        CameraRegistry instance = CameraRegistry.getInstance();
        boolean frontFacing = this.cameraInfo.isFrontFacing();
        String physicalType = (String) instance.physicalTypes.get(physicalId);
        String dummyCameraType = physicalType + "_Dummy";
        // The table is keyed by the physical camera type plus "_Dummy". The front or back table is
        // chosen by this camera's facing, not by the physical id.
        List<String> list = (List) (frontFacing ? instance.dummyIdsFront : instance.dummyIdsBack).get(dummyCameraType);
        VCameraLog.logDebug("VModeCharacteristicsTable", " getDummyIdsByPhysicalId isFacingFront: " + frontFacing + " physicalId:  cameraType: " + physicalType + " dummyCameraType: " + dummyCameraType + " dummyIds: " + list);
        int index = 0;
        // The code below calls list.size() and list.get(), so a missing or empty list must not get
        // past this check.
        if (list == null || list.isEmpty()) {
            VCameraLog.throwRuntime("physicalId " + physicalId + " do not have a dummyId!!!");
        }
        int size = list.size();
        VCameraLog.logDebug("VModeInfo", "dummyIdsSize=" + size);
        AlgoServiceHolder.getModeAlias(physicalId);
        String modeAlias = AlgoServiceHolder.getModeAlias(physicalId);
        boolean isFrontFacing = this.cameraInfo.isFrontFacing();
        // Only the number of entries is used: one per dummy id taken in the default case
        int[] streamFormats;
        // These conditions match isDummyIdAllowed, because facingType is 1 exactly when the camera
        // is front-facing. So the default branch takes a third id in the same cases where the
        // five-id branch keeps index 2.
        if (CameraZoomRanges.isSpecialModeAllowed(this.modeName, modeAlias, isFrontFacing)) {
            streamFormats = new int[]{37, 32, 32};
        } else if (isFrontFacing) {
            streamFormats = new int[]{37, 32};
        } else if (AlgoCharacteristics.getInstance().isSoftBrpSupported(Arrays.asList(modeAlias, "P010")) && this.modeName.equals("SuperNight")) {
            streamFormats = new int[]{37, 32, 32};
        } else {
            streamFormats = new int[]{37, 32};
        }
        // The list must hold exactly 4 ids, or exactly 5 when the extra dummy id capability or
        // P010 soft BRP is supported. The excludedIndex rule below assumes this layout.
        if (!AlgoCharacteristics.getInstance().isCapabilitySupported(CapabilityParams.extraDummyIdParam)
                && !AlgoCharacteristics.getInstance().isSoftBrpSupported(Collections.singletonList("P010"))) {
            if (size != 4) {
                VCameraLog.throwRuntime("illegal dummyId size!!!");
            }
        } else if (size != 5) {
            VCameraLog.throwRuntime("illegal dummyId size!!!");
        }
        ArrayList arrayList = new ArrayList();
        // All ids go through the excluding loop in three cases: dual-stream mode, SAT remosaic on
        // a physical id that supports remosaic, and Streamer mode without multi-stream reprocess
        // support. Otherwise only the per-format prefix is taken.
        if (!isDualStreamMode() && (!isSatRemosaicMode() || !isRemosaicSupported(physicalId))
                && (!this.modeName.equals("Streamer") || FeatureConfig.supportsReprocessMultiStream())) {
            // The default branch takes the first two or three ids, one per streamFormats entry.
            // The size check above guarantees at least four entries, so these indexes stay in
            // range.
            while (index < streamFormats.length) {
                arrayList.add(list.get(index));
                index++;
            }
        } else {
            while (index < size) {
                // With exactly five dummy ids, the entry at excludedIndex (2) is dropped unless
                // isDummyIdAllowed says otherwise. For example, [a, b, c, d, e] becomes [a, b, d,
                // e]. With four ids every entry is kept.
                if (size != 5 || index != this.excludedIndex || isDummyIdAllowed(physicalId)) {
                    arrayList.add(list.get(index));
                }
                index++;
            }
        }
        // This needs dummyIdsByPhysicalId to be non-null; initDummyIds creates it. Building the
        // same physical id again replaces its earlier list.
        this.dummyIdsByPhysicalId.put(physicalId, arrayList);
    }

    public Size[] getSupportedSizes() {
        return this.supportedSizes;
    }

    public final void initDummyIds() {
        // The map is created once and then reused. A later call overwrites entries for the ids it
        // lists but keeps entries for ids it no longer lists.
        if (this.dummyIdsByPhysicalId == null) {
            this.dummyIdsByPhysicalId = new HashMap();
        }
        CameraRegistry instance = CameraRegistry.getInstance();
        String cameraId = this.cameraInfo.cameraId;
        String cameraType = this.cameraType;
        CameraCharacteristicsInfo cachedCharacteristics = (CameraCharacteristicsInfo) instance.characteristicsById.get(cameraId);
        ArrayList<String> physicalIds = new ArrayList<>();
        List cachedPhysicalIds = cachedCharacteristics.getCachedPhysicalIds(cameraType);
        // A logical camera without physical ids stands for itself
        if (cachedPhysicalIds.isEmpty()) {
            physicalIds.add(cameraId);
        } else {
            physicalIds.addAll(cachedPhysicalIds);
        }
        // Ids are built in list order. If one id fails its checks, the ids before it are already
        // stored.
        physicalIds.forEach((Consumer<String>) this::buildDummyIds);
    }

    public final boolean isDualStreamMode() {
        CameraRegistry instance = CameraRegistry.getInstance();
        String modeName = this.modeName;
        CameraCharacteristicsInfo cameraInfo = this.cameraInfo;
        String cameraId = cameraInfo.cameraId;
        boolean frontFacing = cameraInfo.isFrontFacing();
        Integer num = (Integer) ((CameraCharacteristicsInfo) instance.characteristicsById.get(cameraId)).getCharacteristic(CameraKeys.remosaicType);
        // This is true for a front-facing camera in Normal, Portrait, Humanities, SuperNight or
        // StepBeauty mode, or for Remosic mode on either facing. In both cases remosaicType must
        // also be 1, 2 or 4.
        return (((("Normal".equals(modeName) || "Portrait".equals(modeName)) || "Humanities".equals(modeName)) || "SuperNight".equals(modeName) || "StepBeauty".equals(modeName)) && frontFacing) || "Remosic".equals(modeName) ? num.intValue() == 2 || num.intValue() == 1 || num.intValue() == 4 : Boolean.FALSE;
    }

    /**
     * A multi-camera holder runs a bokeh session unless the mode's camera type is SAT.
     */
    public final boolean isMultiCameraBokeh() {
        return "MultiCamera".equals(this.cameraInfo.cameraType) && !isSatMode();
    }

    public final boolean isSatMode() {
        // Any cameraType containing "SAT" counts, which includes "SAT2".
        return this.cameraType.contains("SAT") || this.cameraType.contains("SAT2");
    }

    public final boolean isSatRemosaicMode() {
        boolean isMultiCamera;
        // The result is worked out on the first call and cached in satRemosaicFlag. Later changes
        // to the characteristics are not seen.
        if (this.satRemosaicFlag == null) {
            // cameraInfo.cameraType is the holder's own type and is separate from this.cameraType.
            // A MultiCamera holder reads the satRemosaic key; any other holder falls back to its
            // remosaicType.
            if ("MultiCamera".equals(this.cameraInfo.cameraType)) {
                try {
                    Integer num = (Integer) this.cameraInfo.characteristics.get(CameraKeys.satRemosaic);
                    isMultiCamera = true;
                    if (num == null || num.intValue() != 1) {
                        isMultiCamera = false;
                    }
                } catch (Exception unused) {
                    VCameraLog.logDebug("VModeInfo", "VIVO_SAT_REMOSAIC_SUPPORT is not support");
                    isMultiCamera = false;
                }
            } else {
                isMultiCamera = isRemosaicSupported(this.cameraInfo.cameraId);
            }
            // This is true only when support is present, the mode is Normal and cameraType is
            // exactly "SAT"; "SAT2" does not qualify here.
            this.satRemosaicFlag = Boolean.valueOf(isMultiCamera && this.modeName.equals("Normal") && this.cameraType.equals("SAT"));
            VCameraLog.logDebug("VModeInfo", "isSatRemosaicMode: " + this.satRemosaicFlag);
        }
        return this.satRemosaicFlag.booleanValue();
    }

    public final boolean isSupportSuperMoonRoi() {
        try {
            // Only a value of 1 counts as supported; a missing key or a read error gives false.
            Integer num = (Integer) this.cameraInfo.characteristics.get(CameraKeys.moonRoi);
            if (num == null) {
                return false;
            }
            return num.intValue() == 1;
        } catch (Exception e) {
            VCameraLog.logError("VModeInfo", "isSupportSupperMoonRoi error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public final String toString() {
        return "\n VModeInfo{  mCameraType='" + this.cameraType + "', mFacing=" + FacingNames.facingToString(this.facingType) + ", mModeName='" + this.modeName + "', mVifType=" + VifNames.nameOf(this.vifType) + "}";
    }
}
