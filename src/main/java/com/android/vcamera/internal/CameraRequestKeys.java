package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import com.android.vcamera.util.Utils;

/**
 * Silences unused-member warnings for the class and its fields. The annotation is kept only in
 * source and has no effect at run time.
 */
@SuppressWarnings("unused")
public abstract class CameraRequestKeys {
    /**
     * Every field from here on except qcomuselevel is a raw CaptureRequest.Key, 123 in all. The
     * value class passed when each key was requested is therefore not checked by the compiler, and
     * a set or get with another value type still compiles, with only an unchecked warning. Each
     * field is a blank final that must be assigned exactly once in the static block, so deleting
     * or repeating an assignment is a compile error.
     */
    public static final CaptureRequest.Key currentModeEx;
    public static final CaptureRequest.Key currentModeList;
    public static final CaptureRequest.Key currentUiModule;
    public static final CaptureRequest.Key videoRecordMirror;
    public static final CaptureRequest.Key snapshotMirrorFilter;
    public static final CaptureRequest.Key filterRenderParams;
    public static final CaptureRequest.Key NEEDFILTER_KEY;
    public static final CaptureRequest.Key REFOCUSLEVEL;
    public static final CaptureRequest.Key ZOOMACTION;
    public static final CaptureRequest.Key distortionCorrection;
    public static final CaptureRequest.Key watermarkPack;
    public static final CaptureRequest.Key RGBD_INDEX;
    public static final CaptureRequest.Key endOfStream;
    public static final CaptureRequest.Key requestId;
    public static final CaptureRequest.Key displayTimeStamp;
    public static final CaptureRequest.Key AIRECOGNITION_STATE;
    public static final CaptureRequest.Key sceneDetect;
    public static final CaptureRequest.Key VIVO_AI_SCENE_RESULT;
    public static final CaptureRequest.Key videoMode;
    public static final CaptureRequest.Key hdrState;
    public static final CaptureRequest.Key refocusCameraFacing;
    public static final CaptureRequest.Key FPS_INFO;
    public static final CaptureRequest.Key TOFSTREAMOFF_CAPTURE_KEY;
    /**
     * Compile-time constant. Its value 1 is copied into each class that reads it when that class
     * is compiled, so changing it means rebuilding those readers. Reading it never triggers the
     * static block. Nothing in this class ties it to qcomuselevelkey below.
     */
    public static final int qcomuselevel = 1;
    public static final CaptureRequest.Key qcomuselevelkey;
    public static final CaptureRequest.Key colourTemperature;
    public static final CaptureRequest.Key colourHue;
    public static final CaptureRequest.Key PORTRAIT_LEVEL;
    public static final CaptureRequest.Key beautyAlgoType;
    public static final CaptureRequest.Key motionLevel;
    public static final CaptureRequest.Key motionVersion;
    public static final CaptureRequest.Key supermoonLocation;
    public static final CaptureRequest.Key isCapture;
    public static final CaptureRequest.Key vivoControlisRawNRMode_Key;
    public static final CaptureRequest.Key beautyHair;
    public static final CaptureRequest.Key requestReferenceFrame;
    public static final CaptureRequest.Key trackRegion;
    public static final CaptureRequest.Key LOT_STATE;
    public static final CaptureRequest.Key Trackid_KEY;
    public static final CaptureRequest.Key bokehFacula;
    public static final CaptureRequest.Key captureFrameControl;
    public static final CaptureRequest.Key rawHdrParams;
    public static final CaptureRequest.Key autozoomSwitch;
    public static final CaptureRequest.Key VIVO_RAWHDR_VENDOR;
    public static final CaptureRequest.Key snapshotYuvStreamMap;
    public static final CaptureRequest.Key LLS_LOCATION_TYPE;
    public static final CaptureRequest.Key autoFallbackEnable;
    public static final CaptureRequest.Key satAppControlInfo;
    public static final CaptureRequest.Key streamsUsage;
    public static final CaptureRequest.Key sceneMode;
    public static final CaptureRequest.Key superNsMergeNum;
    public static final CaptureRequest.Key multiCameraBokehSessionId;
    public static final CaptureRequest.Key multiCameraSatSessionId;
    public static final CaptureRequest.Key satFusionStatus;
    public static final CaptureRequest.Key CROP_REGION_SAT;
    public static final CaptureRequest.Key CROP_REGION_BAYER;
    public static final CaptureRequest.Key streamerShutterFlag;
    public static final CaptureRequest.Key vivoMetadataReuse;
    public static final CaptureRequest.Key videoNight;
    public static final CaptureRequest.Key vlogEffect;
    public static final CaptureRequest.Key sessParamEnableMFHDR;
    public static final CaptureRequest.Key hdrModeMediatek;
    public static final CaptureRequest.Key streamHdrVideoMode;
    public static final CaptureRequest.Key proprietaryRequest;
    public static final CaptureRequest.Key streamingHdr10;
    public static final CaptureRequest.Key shdrEnable;
    public static final CaptureRequest.Key lightStreamRequestType;
    public static final CaptureRequest.Key smvrMode;
    public static final CaptureRequest.Key hfpsMode;
    public static final CaptureRequest.Key templateModeKey;
    public static final CaptureRequest.Key advanceFullsize;
    public static final CaptureRequest.Key motionRequestId;
    public static final CaptureRequest.Key VENDOR_ZSL_FALLBACK_MODE;
    public static final CaptureRequest.Key VENDOR_EFFECT_MODE;
    public static final CaptureRequest.Key VENDOR_FILTER_MODE;
    public static final CaptureRequest.Key VENDOR_SCENE_MODE;
    public static final CaptureRequest.Key VENDOR_PROCESSING_MODE;
    public static final CaptureRequest.Key advanceHdrMode;
    public static final CaptureRequest.Key advanceHdrEnable;
    public static final CaptureRequest.Key advanceHdrExposureNum;
    public static final CaptureRequest.Key advanceHdrAuto;
    public static final CaptureRequest.Key advanceHdrFrameTypes;
    public static final CaptureRequest.Key advanceHdrLock;
    public static final CaptureRequest.Key smvrV2Mode;
    public static final CaptureRequest.Key hdFacesNum;
    public static final CaptureRequest.Key satInitCamIndex;
    public static final CaptureRequest.Key isFastDisplayRequest;
    public static final CaptureRequest.Key ALGO_MODE_KEY;
    public static final CaptureRequest.Key NATIVE_MODE_ON;
    public static final CaptureRequest.Key proRawOn;
    public static final CaptureRequest.Key multiObjectTrack;
    public static final CaptureRequest.Key objectTrackAuto;
    public static final CaptureRequest.Key objectTrackManual;
    public static final CaptureRequest.Key lotAlgoEnable;
    public static final CaptureRequest.Key VIVO_IC_VIDEO_SOD_STATE;
    public static final CaptureRequest.Key captureStateForDetect;
    public static final CaptureRequest.Key captureBeauty;
    public static final CaptureRequest.Key captureSingleBlur;
    public static final CaptureRequest.Key captureId;
    public static final CaptureRequest.Key globalCaptureId;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_SLOWSHUTTER;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_SLOWSHUTTER_CONTROL_KEY;
    public static final CaptureRequest.Key captureMicroMode;
    public static final CaptureRequest.Key controlCaptureMicroMode;
    public static final CaptureRequest.Key sessionEnableVsr;
    public static final CaptureRequest.Key documentPack;
    public static final CaptureRequest.Key BATTERY_AND_NR_TYPE;
    public static final CaptureRequest.Key bestMoment;
    public static final CaptureRequest.Key limitSingleCapture;
    public static final CaptureRequest.Key uiSwitchState;
    public static final CaptureRequest.Key sessionUiSwitchState;
    public static final CaptureRequest.Key initRatio;
    public static final CaptureRequest.Key docFocus;
    public static final CaptureRequest.Key initSatRatio;
    public static final CaptureRequest.Key twoPassNrSupport;
    public static final CaptureRequest.Key shot2shotCaptureStrategy;
    public static final CaptureRequest.Key awbProModeGainValue;
    public static final CaptureRequest.Key aeLuxIndexValue;
    public static final CaptureRequest.Key motionCaptureMode;
    public static final CaptureRequest.Key EnableAutoHDR;
    public static final CaptureRequest.Key HDRModePreferenceFromFeedback;
    public static final CaptureRequest.Key HDRModeV2;
    public static final CaptureRequest.Key DCG0_ON;
    public static final CaptureRequest.Key eisMode;
    public static final CaptureRequest.Key sessionSeamlessControl;
    public static final CaptureRequest.Key enableEyeTrack;
    public static final CaptureRequest.Key echoMode;
    public static final CaptureRequest.Key thirdLogMode;
    public static final CaptureRequest.Key slowSyncFlash;
    public static final CaptureRequest.Key ledCurrentLevel;
    public static final CaptureRequest.Key eisSolution;
    public static final CaptureRequest.Key multiSportStagger;
    public static final CaptureRequest.Key VIVO_AI_HIGHRESOLUTION;
    public static final CaptureRequest.Key nearObjectMode;
    public static final CaptureRequest.Key effectAdjusterIntensity;
    public static final CaptureRequest.Key bitEffectAdjuster;
    public static final CaptureRequest.Key portraitLutPreview;
    public static final CaptureRequest.Key BEAUTY_PROCESS_MODE;
    public static final CaptureRequest.Key accessoryCamera;
    public static final CaptureRequest.Key extLensInfo;
    public static final CaptureRequest.Key captureHint;
    public static final CaptureRequest.Key nightProcessMode;

    // Every vendor key is created in this order; only some of the results are kept in fields.
    static {
        // Statements in a static block run in textual order. This sequence is the order the
        // comment above requires. The result of a bare call like this one is discarded, but
        // removing, adding or moving such a call still changes the sequence.
        CaptureKeyFactory2.createKey("vivo.parameter.moviePortraitTouchInfo", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.fastOpenMode", Integer.class);
        currentModeEx = CaptureKeyFactory2.createKey("vivo.control.currentModeEx", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.currentMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.enableZeissColor", Integer.class);
        currentModeList = CaptureKeyFactory2.createKey("vivo.control.currentmodeS", String[].class);
        // First of three NoOpHelper.noOp() calls placed inside the request sequence. Its position
        // relative to the surrounding requests is part of that fixed order.
        NoOpHelper.noOp();
        // The name is chosen only once, while the class initializes, from Utils.useNewVendorTag().
        // A different result from that method later does not change this field. Both alternatives
        // use Integer.class.
        currentUiModule = CaptureKeyFactory2.createKey(Utils.useNewVendorTag() ? "vivo.current_ui_module" : "com.vivo.current_ui_module", Integer.class);
        CaptureKeyFactory2.createKey("com.vivo.camera3.mirror_enable.video", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.videorecord.rotation", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.videosnapshot.mirror", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.video.mirror", Integer.class);
        // A pair call takes two names, each with its own value class, and the single result is
        // what the field holds. Read the two names, in this order, to see what a caller of the
        // field gets. Swapping them changes the arguments VendorKeyPairs.and receives.
        videoRecordMirror = VendorKeyPairs.and("vivo.control.videorecord.mirror", Integer.class, "vivo.control.is_pro_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.is_snapshot", Integer.class);
        CaptureKeyFactory2.createKey("vivo.camera.ois.calibration.option", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.engineer", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.tof.engineer", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.is_engineering_mode", Integer.class);
        CaptureKeyFactory2.createKey("com.vivo.camera3.capture_info.mode", Integer.class);
        // The pair starts with the snapshot mirror name and ends with the filter name.
        snapshotMirrorFilter = VendorKeyPairs.and("com.vivo.camera3.mirror_enable.snapshot", Integer.class, "vivo.control.filter", Integer.class);
        // The two value classes in a pair need not match. Here an int[] name is paired with a
        // Float name, and other pairs mix a scalar with an array class.
        filterRenderParams = VendorKeyPairs.and("vivo.control.filterRenderParams", int[].class, "vivo.control.filterIntensity", Float.class);
        NEEDFILTER_KEY = CaptureKeyFactory2.createKey("vivo.control.filterMask", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.cameraColdStart", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.filterinfo", float[].class);
        CaptureKeyFactory2.createKey("vivo.control.filterAngle", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.livephoto", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.beauty_level", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.beauty_skin_color_level", Integer.class);
        // The field name follows only the first name; the second is the zoom ratio name with
        // Float.class.
        REFOCUSLEVEL = VendorKeyPairs.and("vivo.control.refocus_level", Integer.class, "vivo.control.zoom_ratio", Float.class);
        ZOOMACTION = CaptureKeyFactory2.createKey("vivo.control.zoom_action", Integer.class);
        distortionCorrection = VendorKeyPairs.and("vivo.control.distortion_correction", Integer.class, "vivo.control.watermark", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_name", String.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_video_switch", Integer.class);
        watermarkPack = VendorKeyPairs.and("vivo.control.watermark_pack", Integer.class, "vivo.parameter.watermark_frame_size", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_align", Byte.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_background_area", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.parameter.watermark_color", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_pic", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_frame_effect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_3A_params", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.relighting", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isSportbokeh", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isSpanHaloEnable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.fd_priority", Integer.class);
        // Pairs the easycalib index name with the general mirror name. The field name mentions
        // only the first.
        RGBD_INDEX = VendorKeyPairs.and("vivo.control.rgbd_easycalib_index", Integer.class, "vivo.control.mirror", Integer.class);
        endOfStream = CaptureKeyFactory2.createKey("org.quic.camera.recording.endOfStream", Integer.class);
        requestId = VendorKeyPairs.and("vivo.control.requestId", Long.class, "vivo.control.frameFlag", Long.class);
        // Pairs the display time stamp name with the best-moment flag name, both as Long.
        displayTimeStamp = VendorKeyPairs.and("vivo.control.displayTimeStamp", Long.class, "vivo.control.bestMomentFlag", Long.class);
        AIRECOGNITION_STATE = VendorKeyPairs.and("vivo.control.face.trackId", Integer.class, "vivo.control.face.enlandmark", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.RefocusRequestId", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.wholeFileDir", String.class);
        sceneDetect = VendorKeyPairs.and("vivo.control.scenedetect", Integer.class, "vivo.control.panoShot", Integer.class);
        VIVO_AI_SCENE_RESULT = CaptureKeyFactory2.createKey("vivo.control.aiSceneType", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.aiScene_limit", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.aiSceneMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.AIAlgoDetect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.tofconfig", Integer.class);
        videoMode = CaptureKeyFactory2.createKey("vivo.control.videoMode", Integer.class);
        hdrState = CaptureKeyFactory2.createKey("vivo.control.hdr_state", Integer.class);
        refocusCameraFacing = CaptureKeyFactory2.createKey("vivo.refocus.cameraFacing", Integer.class);
        CaptureKeyFactory2.createKey("vivo.refocus.pointRatioX", Integer.class);
        CaptureKeyFactory2.createKey("vivo.refocus.pointRatioY", Integer.class);
        CaptureKeyFactory2.createKey("vivo.refocus.watermarkWidth", Integer.class);
        CaptureKeyFactory2.createKey("vivo.refocus.watermarkHeight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.refocus.watermarkWholeFileDir", String.class);
        CaptureKeyFactory2.createKey("vivo.refocus.fnumber", Integer.class);
        CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.beautyParams", Byte[].class);
        CaptureKeyFactory2.createKey("vivo.control.beautyBodyParams", Byte[].class);
        captureHint = CaptureKeyFactory2.createKey("vivo.control.burst.captureHint", Integer.class);
        FPS_INFO = VendorKeyPairs.and("vivo.control.burst.burstfps", Integer.class, "vivo.control.sensorMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.led_current", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.rebuild.mode", Integer.class);
        TOFSTREAMOFF_CAPTURE_KEY = VendorKeyPairs.and("vivo.control.tofstreamoff", Integer.class, "vivo.control.eis.config.enable", Integer.class);
        CaptureKeyFactory2.createKey("com.mediatek.flashfeature.calibration.enable", Integer.class);
        // The superNsMergeNum name is requested here alone and again later as the first half of
        // the vivoSnapshotMFNRNumberVendorKey pair. Both requests are part of the sequence.
        CaptureKeyFactory2.createKey("vivo.control.superNsMergeNum", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.picturesize.value", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.scene.crop.ratio", Float.class);
        CaptureKeyFactory2.createKey("vivo.parameter.portraitNightMode", Integer.class);
        // Despite its name, this field holds the key requested for the forDepth parameter name.
        qcomuselevelkey = CaptureKeyFactory2.createKey("vivo.parameter.forDepth", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.isMaster", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.rotate_enable", Integer.class);
        colourTemperature = CaptureKeyFactory2.createKey("vivo.control.colour.temperature", Integer.class);
        colourHue = CaptureKeyFactory2.createKey("vivo.control.colour.hue", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.fusion.sat.value", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.superEis", Integer.class);
        PORTRAIT_LEVEL = VendorKeyPairs.and("vivo.control.portraitStyle", Integer.class, "vivo.control.beautyNewParams", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.makeupParams", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.eyelight.type", String.class);
        beautyAlgoType = CaptureKeyFactory2.createKey("vivo.control.beautyAlgoType", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.vop", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.vop.imagereadid", Integer.class);
        motionLevel = CaptureKeyFactory2.createKey("vivo.control.motion_level", Integer.class);
        motionVersion = CaptureKeyFactory2.createKey("vivo.control.motionVersion", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.filmSize", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.style_params", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.gender_type", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.beauty_param.enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.beauty.mode", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.portrait.state", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.superMoonDetect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.moonlocationinfo.value", Float[].class);
        CaptureKeyFactory2.createKey("vivo.control.supermoon_shot_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.supermoon_preview_mode", Integer.class);
        // The supermoonlocation name with Integer[].class is also the first half of the
        // LLS_LOCATION_TYPE pair further down. The two fields differ only in their second name,
        // which is isUpscale here.
        supermoonLocation = VendorKeyPairs.and("vivo.control.supermoonlocation", Integer[].class, "vivo.control.isUpscale", Integer.class);
        isCapture = CaptureKeyFactory2.createKey("vivo.control.isCapture", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.previewdetect", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.deflicker", Integer.class);
        vivoControlisRawNRMode_Key = CaptureKeyFactory2.createKey("vivo.control.is_rawnr_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.makeup.type", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.makeup.value", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.makeup.ismalevalue", Integer.class);
        // Second NoOpHelper.noOp() call in the sequence.
        NoOpHelper.noOp();
        // Passes the primitive int.class, which is a different Class object from the Integer.class
        // used by most integer keys. Switching between the two changes the argument VendorKeys
        // receives. The same applies to the other int.class and boolean.class arguments below.
        CaptureKeyFactory2.createKey("vivo.control.beauty_deblacknevus", int.class);
        // Both halves keep their own classes: the first is primitive int.class, the second
        // Integer[].class.
        beautyHair = VendorKeyPairs.and("vivo.control.beauty_hair", int.class, "vivo.control.RequestLeftInThisSnapshot", Integer[].class);
        requestReferenceFrame = CaptureKeyFactory2.createKey("vivo.control.requestReferenceFrame", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.movie_portrait_type", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.gimbalcalibration", Integer.class);
        trackRegion = CaptureKeyFactory2.createKey("vivo.control.trackRegion", Integer[].class);
        LOT_STATE = CaptureKeyFactory2.createKey("vivo.control.lot.state", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.frontTorchColourTemperature", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.torchStrengthLevel", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isShortTorchFlashMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.autozoom.state", Integer.class);
        Trackid_KEY = VendorKeyPairs.and("vivo.control.humanbodyTrackId", Integer.class, "vivo.control.humanbodyTrack", Integer.class);
        bokehFacula = CaptureKeyFactory2.createKey("vivo.control.bokeh_facula", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.Silhouette", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.singleBlur_level", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.enableSingleBlurJPEGPack", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.captureSingleBlurJPEGPack", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.enableSatBokeh", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.neonBlur_level", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.is_tripod_on", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.oislensmove", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.preview_mode_status", Long.class);
        CaptureKeyFactory2.createKey("vivo.parameter.VivoAlgoAECFrameControl", float[].class);
        captureFrameControl = CaptureKeyFactory2.createKey("vivo.parameter.VivoAlgoCaptureFrameControl", int[].class);
        rawHdrParams = CaptureKeyFactory2.createKey("vivo.parameter.rawHDRParams", int[].class);
        autozoomSwitch = CaptureKeyFactory2.createKey("vivo.control.autozoomswitch", Integer.class);
        VIVO_RAWHDR_VENDOR = CaptureKeyFactory2.createKey("vivo.control.rawhdrVendor", Integer.class);
        snapshotYuvStreamMap = CaptureKeyFactory2.createKey("vivo.control.snapshotYuvStreamMap", int[].class);
        // Reuses the supermoonlocation name already paired for supermoon_detect, this time with
        // the lls mode name as the second half.
        LLS_LOCATION_TYPE = VendorKeyPairs.and("vivo.control.supermoonlocation", Integer[].class, "vivo.control.is_lls_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.enableMacroFallback", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.enableMacroDetect", Integer.class);
        autoFallbackEnable = VendorKeyPairs.and("vivo.control.enableAutoFallback", Integer.class, "vivo.control.temperature_fps", Integer.class);
        satAppControlInfo = CaptureKeyFactory2.createKey("vivo.control.satAppControlInfo", int[].class);
        streamsUsage = CaptureKeyFactory2.createKey("vivo.control.streamsUsage", Integer[].class);
        sceneMode = CaptureKeyFactory2.createKey("vivo.control.sceneMode", Integer.class);
        // The field is built from the merge-number name, which was also requested alone earlier,
        // paired with the TunningMode feedback name.
        superNsMergeNum = VendorKeyPairs.and("vivo.control.superNsMergeNum", Integer.class, "vivo.feedback.TunningMode", Integer.class);
        multiCameraBokehSessionId = CaptureKeyFactory2.createKey("com.vivo.MultiCameraBokehSelectSessionId", Integer.class);
        multiCameraSatSessionId = CaptureKeyFactory2.createKey("com.vivo.MultiCameraSATSelectSessionId", Integer.class);
        satFusionStatus = CaptureKeyFactory2.createKey("vivo.control.sat_fusionStatus", Integer.class);
        CROP_REGION_SAT = CaptureKeyFactory2.createKey("vivo.parameter.crop_region_sat", Integer[].class);
        CROP_REGION_BAYER = CaptureKeyFactory2.createKey("vivo.parameter.crop_region_bayer", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.lightStreamMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.currentExposureState", Integer.class);
        // Pairs a control flag with a float[] feedback name. The field name covers only the flag.
        streamerShutterFlag = VendorKeyPairs.and("vivo.control.streamerShutterFlag", Integer.class, "vivo.feedback.rawhdrISPAEParams", float[].class);
        CaptureKeyFactory2.createKey("vivo.control.face_correct", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.VivoFrontCaptureFrameEvControl", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.videoFrameRate", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.extremeMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.systemUserID", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isAINROn", Integer.class);
        vivoMetadataReuse = CaptureKeyFactory2.createKey("vivo.control.metadata.reuse", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.exposure.detect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.focus.peak", Integer.class);
        // The field name mentions a frame number, but the pair is the video night name with the
        // video algo type name.
        videoNight = VendorKeyPairs.and("vivo.control.videoNight", Integer.class, "vivo.control.videoalgotype", Integer.class);
        // Pairs the session vlog effect name with the use_aec_10 parameter name. The field name
        // mentions neither.
        vlogEffect = VendorKeyPairs.and("vivo.control.session.vlogEffect", Integer.class, "vivo.parameter.use_aec_10", Integer.class);
        sessParamEnableMFHDR = VendorKeyPairs.and("org.codeaurora.qcamera3.sessionParameters.EnableMFHDR", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.EnableSHDR", Integer.class);
        // Pairs two HDR mode names with different prefixes into one field. The second name is not
        // the same string that sessParamHdrMode requests next.
        hdrModeMediatek = VendorKeyPairs.and("com.mediatek.hdrfeature.hdrMode", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.HDRVideoMode", Integer.class);
        // Uses the streamconfigs HDRVideoMode name, which differs from the sessionParameters
        // HDRVideoMode name paired into HDRVideoModes. The two are separate requests and separate
        // fields.
        streamHdrVideoMode = CaptureKeyFactory2.createKey("org.quic.camera2.streamconfigs.HDRVideoMode", Integer.class);
        // Holds the key for the proprietaryRequest setting name; the field name does not reflect
        // that.
        proprietaryRequest = CaptureKeyFactory2.createKey("com.mediatek.configure.setting.proprietaryRequest", Integer.class);
        streamingHdr10 = CaptureKeyFactory2.createKey("com.mediatek.streamingfeature.hdr10", Integer.class);
        shdrEnable = VendorKeyPairs.and("vivo.control.shdr_enable", Integer.class, "vivo.control.hdr10_plus_enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.mfhdr_enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.3dhdr_enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.is_rawnr_aisr", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.video_mirror", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.pipdevices", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.3dLightParams", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.isSecondSnapshot", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isSoftLight", Integer.class);
        lightStreamRequestType = CaptureKeyFactory2.createKey("vivo.control.lightStream.request.type", Integer.class);
        smvrMode = CaptureKeyFactory2.createKey("com.mediatek.smvrfeature.smvrMode", int[].class);
        smvrV2Mode = CaptureKeyFactory2.createKey("com.mediatek.smvrfeature.smvrV2Mode", int[].class);
        hdFacesNum = CaptureKeyFactory2.createKey("vivo.control.hdFacesNum", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.coverdetect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.stepBeauty", Integer.class);
        satInitCamIndex = CaptureKeyFactory2.createKey("vivo.control.satInitCamIndex", int[].class);
        isFastDisplayRequest = CaptureKeyFactory2.createKey("vivo.control.isFastDisplayRequest", Integer.class);
        ALGO_MODE_KEY = CaptureKeyFactory2.createKey("vivo.parameter.processedAlgo", Long.class);
        NATIVE_MODE_ON = CaptureKeyFactory2.createKey("vivo.control.isNativeMode", Integer.class);
        // The field name mentions gimbal info, but the pair is the ProRaw switch name with the
        // horizon type name.
        proRawOn = VendorKeyPairs.and("vivo.control.is_ProRaw_on", Integer.class, "vivo.control.horizon_type", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.cctlux", Float.class);
        CaptureKeyFactory2.createKey("vivo.control.RawnrWithYuvhdr", Integer.class);
        objectTrackAuto = CaptureKeyFactory2.createKey("vivo.control.object.track.auto", Integer.class);
        objectTrackManual = CaptureKeyFactory2.createKey("vivo.control.object.track.manual", Integer.class);
        multiObjectTrack = CaptureKeyFactory2.createKey("vivo.control.multi.object.track", Integer.class);
        lotAlgoEnable = CaptureKeyFactory2.createKey("vivo.control.lotAlgo.enable", Integer.class);
        VIVO_IC_VIDEO_SOD_STATE = VendorKeyPairs.and("vivo.control.sod.state", Integer.class, "vivo.parameter.basic_frame_index", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.maxExposureTime", Long.class);
        CaptureKeyFactory2.createKey("vivo.control.eisUiEnable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.singleFrameISP", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.timelapseEisOFF", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.remosaicType", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.AIScence_Score", String.class);
        CaptureKeyFactory2.createKey("vivo.parameter.weather_info", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.air_info", Integer[].class);
        // Mixes two name prefixes in one pair. The second half is an int[] stream map.
        captureStateForDetect = VendorKeyPairs.and("vivo.control.captureStateForDetect", Integer.class, "vcf.parameter.SnapshotJpegStreamMap", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.tiltshift_bokeh_area", float[].class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.night", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.superNight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.hdr", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.lowLight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.document", Integer.class);
        captureBeauty = CaptureKeyFactory2.createKey("vivo.capability.capture.beauty", Integer.class);
        // One field covers two capability names, single blur and bokeh, both as Integer.
        captureSingleBlur = VendorKeyPairs.and("vivo.capability.capture.singleBlur", Integer.class, "vivo.capability.capture.bokeh", Integer.class);
        CaptureKeyFactory2.createKey("vivo.vivo.capability.video.eis", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.rawHdr", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.videoNight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.disableHDR", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.tripod", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.superMoon", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.starHandheld", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.sceneChange", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.hdr_highlight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.remosic", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.nightRemosaic", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.portraitNight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.pixelShift", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.palm", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.motion", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.llhdr", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.hd", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.gender", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.extremeNight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.clearZoom", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.child", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.banding", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.allinFocus", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.aiNr", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.aiScene", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.dirty", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.detect.awb", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.fastSuperns", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.hdrlite", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.showmode", Integer.class);
        // Both this and GLOBAL_CAPTURE_KEY are Long-valued ids requested under different names,
        // one capability and one control.
        captureId = CaptureKeyFactory2.createKey("vivo.capability.capture.id", Long.class);
        globalCaptureId = CaptureKeyFactory2.createKey("vivo.control.globalCaptureId", Long.class);
        CAPABILITY_CAPTURE_SLOWSHUTTER = CaptureKeyFactory2.createKey("vivo.capability.capture.slowShutter", Integer.class);
        CAPABILITY_CAPTURE_SLOWSHUTTER_CONTROL_KEY = CaptureKeyFactory2.createKey("vivo.control.capture.slowShutter", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.burst", Integer.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.temperature", Integer.class);
        captureMicroMode = CaptureKeyFactory2.createKey("vivo.capability.capture.microMode", Integer.class);
        controlCaptureMicroMode = CaptureKeyFactory2.createKey("vivo.control.capture.microMode", Integer.class);
        sessionEnableVsr = CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.sessionParameters.EnableVSR", Integer.class);
        documentPack = CaptureKeyFactory2.createKey("vivo.control.document.pack", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.nice", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.VivoRawHdrMotionMetering", float[].class);
        // Pairs a battery parameter under one prefix with the nr type control name.
        BATTERY_AND_NR_TYPE = VendorKeyPairs.and("vcf.parameter.battery", Integer.class, "vivo.control.nrType", Integer.class);
        bestMoment = CaptureKeyFactory2.createKey("vivo.control.bestmoment", Boolean.class);
        limitSingleCapture = CaptureKeyFactory2.createKey("vivo.control.vcf.limitsingle.capture", Integer.class);
        uiSwitchState = CaptureKeyFactory2.createKey("vivo.control.uiSwitch_state", Integer.class);
        sessionUiSwitchState = CaptureKeyFactory2.createKey("vivo.control.session.uiSwitch_state", Integer.class);
        initRatio = CaptureKeyFactory2.createKey("vcf.parameter.initRatio", Float.class);
        CaptureKeyFactory2.createKey("vivo.control.fisheye_params", Integer[].class);
        // Third NoOpHelper.noOp() call. The boolean.class and int.class requests that follow come
        // after it in the sequence.
        NoOpHelper.noOp();
        CaptureKeyFactory2.createKey("vivo.control.isEnableDocHR", boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.document.aiSceneType", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.document.area", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.document.tween_animation", boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.is_superdoc_echo", int.class);
        // The first half uses primitive int.class and the second Integer.class, so the two halves
        // differ in class kind as well as name.
        docFocus = VendorKeyPairs.and("vivo.capability.capture.docFocus", int.class, "vivo.control.lastFallback", Integer.class);
        initSatRatio = CaptureKeyFactory2.createKey("vivo.control.initSATRatio", Float.class);
        CaptureKeyFactory2.createKey("vivo.feedback.videoMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.seamlesscontrol", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.display.ic.enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.display.ic.on", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aiae.enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.twoPassNRDetection", Integer.class);
        twoPassNrSupport = CaptureKeyFactory2.createKey("vivo.control.twoPassNRSupport", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.twoPassMcnr_session_pass_num", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.videoNrFrame", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.gyroID", Integer.class);
        CaptureKeyFactory2.createKey("vivo.camera.pdaf.confidence", Integer.class);
        CaptureKeyFactory2.createKey("vivo.feedback.PDAFTest", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.music_state", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.temperature_control", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.SportControlInfo", Integer.class);
        shot2shotCaptureStrategy = CaptureKeyFactory2.createKey("vivo.control.shot2shotCaptureStrategy", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.wb.recognition.region", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.AWBProModeCCT", Integer.class);
        // Pairs a Float[] gain value name with an Integer scene name. The field name covers only
        // the first.
        awbProModeGainValue = VendorKeyPairs.and("vivo.control.AWBProModeGainValue", Float[].class, "vivo.control.ic.scene", Integer.class);
        // Pairs a Float lux index name with the near-object focus name. The field name covers only
        // the first.
        aeLuxIndexValue = VendorKeyPairs.and("vivo.parameter.aeLuxIndexValue", Float.class, "vivo.control.nearObjectFocus", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.ic.previewScene", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.ic.video.count", Long.class);
        // The second half is a session parameter for the HDR exposure count, requested together
        // with the motion capture mode.
        motionCaptureMode = VendorKeyPairs.and("vivo.control.motionCaptureMode", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.numHDRexposure", Integer.class);
        EnableAutoHDR = CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.sessionParameters.EnableAutoHDR", Integer.class);
        HDRModePreferenceFromFeedback = CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.sessionParameters.HDRModePreference", int[].class);
        HDRModeV2 = CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.sessionParameters.HDRMode", Integer.class);
        DCG0_ON = CaptureKeyFactory2.createKey("org.codeaurora.qcamera3.sessionParameters.EnableHDRDCGMode", Integer.class);
        // Pairs a session EIS mode name with a super NS capture state name under another prefix.
        eisMode = VendorKeyPairs.and("org.codeaurora.qcamera3.sessionParameters.EISMode", Integer.class,
                "vivo.control.superNSCaptureState", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.gotogallery", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.oisPanningMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.SportStagger", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.motion_level_forexif", Integer.class);
        sessionSeamlessControl = CaptureKeyFactory2.createKey("vivo.control.session.seamlesscontrol", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.VivoLaserData", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.abort.capture.id", Long.class);
        enableEyeTrack = CaptureKeyFactory2.createKey("vivo.control.enableEyeTrack", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.videoEvent", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.enableQcom3A", Integer.class);
        echoMode = VendorKeyPairs.and("vivo.control.echo.mode", Integer.class, "vivo.control.appType", Integer.class);
        thirdLogMode = CaptureKeyFactory2.createKey("vivo.control.3rd_log_mode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isLowLightOptimization", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.quickNightCapture", Integer.class);
        CaptureKeyFactory2.createKey("vivo.feedback.quickNightCapture", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.quickShot", Integer.class);
        slowSyncFlash = CaptureKeyFactory2.createKey("vivo.parameter.SlowSyncFlash", Integer.class);
        ledCurrentLevel = CaptureKeyFactory2.createKey("vivo.parameter.led_current_level", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.front_flash_auto_on", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.arSticker", Float[].class);
        CaptureKeyFactory2.createKey("vivo.control.zeiss_ps", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.xdrVersion", Integer.class);
        eisSolution = CaptureKeyFactory2.createKey("vivo.control.EISsolution", Integer.class);
        // Pairs an Integer[] stagger name with an Integer effect name.
        multiSportStagger = VendorKeyPairs.and("vivo.control.MultiSportStagger", Integer[].class, "vivo.control.ic.effect", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.ic.effectParams", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.ic.previewEffect", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.superMoonDetectResult", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isdecreaseExposure", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.supermoon_preview_mode_for_base", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.portraitPanning", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.control.isStarrySkyPortraitOn", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.astro.face.luma", Float.class);
        CaptureKeyFactory2.createKey("vivo.control.astro.face.roi", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.astro.focus.distance", Float.class);
        CaptureKeyFactory2.createKey("vivo.control.astro.portrait.aeLuxIndexValue", Float.class);
        CaptureKeyFactory2.createKey("vivo.parameter.maxMagnitude", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.findConstellation", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.constellationType", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.af.ui.param", Float[].class);
        CaptureKeyFactory2.createKey("vivo.control.watermark.enable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.watermark_greetings", String.class);
        CaptureKeyFactory2.createKey("vivo.parameter.wmframe_standard_size", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.aiSegmentEnable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.movieEffectSlowShutter", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.uiWidth", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.uiHeight", Integer.class);
        CaptureKeyFactory2.createKey("vivo.parameter.uiOrientation", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.isStarrySkyPortraitFlashCapture", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.preview.hdr.state", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.ultra_highresolution", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.NiceMagicEnable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aigcEnable", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aigcResize", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aigcLogo", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aigcStyleValue", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.aigcType", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.pdlc_state", Integer.class);
        advanceFullsize = CaptureKeyFactory2.createKey("vivo.control.advance_fullsize", Integer.class);
        // The field name follows only the first name; the second is the DCG HDR enable name.
        VIVO_AI_HIGHRESOLUTION = VendorKeyPairs.and("vivo.control.ai_highresolution", Integer.class, "vivo.control.EnableDCGHDR", Integer.class);
        nearObjectMode = CaptureKeyFactory2.createKey("vivo.control.is_near_object_mode", Integer.class);
        effectAdjusterIntensity = CaptureKeyFactory2.createKey("vivo.control.effectAdjuster.intensity", float[].class);
        bitEffectAdjuster = CaptureKeyFactory2.createKey("vivo.control.bitEffectAdjuster", int[].class);
        portraitLutPreview = CaptureKeyFactory2.createKey("vivo.control.portraitLutPreview", int[].class);
        CaptureKeyFactory2.createKey("vivo.control.effectAdjuster.on", Boolean.class);
        CaptureKeyFactory2.createKey("vivo.capability.capture.portrait_high_resolution", Byte.class);
        CaptureKeyFactory2.createKey("vivo.control.portrait_high_resolution", Byte.class);
        CaptureKeyFactory2.createKey("vivo.control.aishape", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.enableln2", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.scenery.subfunction", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.supermoon_detect_type", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.showMultiObject", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.previewDimension", Integer[].class);
        CaptureKeyFactory2.createKey("vivo.control.movie_portrait_version", Integer.class);
        BEAUTY_PROCESS_MODE = CaptureKeyFactory2.createKey("vivo.control.beauty.processMode", Integer.class);
        CaptureKeyFactory2.createKey("vivo.control.support.nice.yuv.streamer", Float.class);
        CaptureKeyFactory2.createKey("vivo.control.is_common_livephoto", Integer.class);
        // Pairs the accessory camera name with the external lens flag. EXT_LENS_STATE below is a
        // separate int[] request.
        accessoryCamera = VendorKeyPairs.and("vivo.control.accessory_camera", Integer.class, "vivo.control.IsExternalLens", Integer.class);
        extLensInfo = CaptureKeyFactory2.createKey("vivo.control.extLensInfo", int[].class);
        motionRequestId = CaptureKeyFactory2.createKey("vivo.control.motionRequestId", Long.class);
        VENDOR_ZSL_FALLBACK_MODE = CaptureKeyFactory2.createKey("vivo.control.zslFallbackMode", Integer.class);
        VENDOR_EFFECT_MODE = CaptureKeyFactory2.createKey("vivo.control.effectMode", Integer.class);
        VENDOR_FILTER_MODE = CaptureKeyFactory2.createKey("vivo.control.filter", Integer.class);
        VENDOR_SCENE_MODE = CaptureKeyFactory2.createKey("vivo.control.sceneMode", Integer.class);
        VENDOR_PROCESSING_MODE = CaptureKeyFactory2.createKey("vivo.control.processingMode", Integer.class);
        templateModeKey = CaptureKeyFactory2.createKey("vivo.control.templateMode", Integer.class);
        hfpsMode = CaptureKeyFactory2.createKey("com.mediatek.streamingfeature.hfpsMode", Integer.class);
        advanceHdrMode = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_mode", Integer.class);
        advanceHdrEnable = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_enable", Integer.class);
        advanceHdrExposureNum = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_exposure_num", Integer.class);
        advanceHdrAuto = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_auto", Integer.class);
        advanceHdrFrameTypes = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_frame_types", int[].class);
        advanceHdrLock = CaptureKeyFactory2.createKey("vivo.control.advance_hdr_lock", Integer.class);
        nightProcessMode = CaptureKeyFactory2.createKey("vivo.control.nightProcessMode", Integer.class);
    }
}
