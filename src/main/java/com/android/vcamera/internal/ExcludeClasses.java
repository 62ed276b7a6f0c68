package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import com.android.vcamera.util.Utils;

/**
 * Silences unused-member warnings for the class and its fields. The annotation is kept only in
 * source and has no effect at run time.
 */
@SuppressWarnings("unused")
public abstract class ExcludeClasses {
    /**
     * Every field from here on except qcomuselevel is a raw CaptureRequest.Key, 122 in all. The
     * value class passed when each key was requested is therefore not checked by the compiler, and
     * a set or get with another value type still compiles, with only an unchecked warning. Each
     * field is a blank final that must be assigned exactly once in the static block, so deleting
     * or repeating an assignment is a compile error.
     */
    public static final CaptureRequest.Key currentModeEx;
    public static final CaptureRequest.Key currentmodeS;
    public static final CaptureRequest.Key currentUiModule;
    public static final CaptureRequest.Key videoMirrorState;
    public static final CaptureRequest.Key FILTER_STATE;
    public static final CaptureRequest.Key filterRenderParams;
    public static final CaptureRequest.Key NEEDFILTER_KEY;
    public static final CaptureRequest.Key REFOCUSLEVEL;
    public static final CaptureRequest.Key ZOOMACTION;
    public static final CaptureRequest.Key DISTORTION_CORRECTION;
    public static final CaptureRequest.Key WATERMARK_PACK;
    public static final CaptureRequest.Key RGBD_INDEX;
    public static final CaptureRequest.Key END_ENFLAG;
    public static final CaptureRequest.Key REQUEST_ID;
    public static final CaptureRequest.Key DISPLAYTIMESTAMP;
    public static final CaptureRequest.Key AIRECOGNITION_STATE;
    public static final CaptureRequest.Key VIVO_SCENE;
    public static final CaptureRequest.Key VIVO_AI_SCENE_RESULT;
    public static final CaptureRequest.Key LIVEPHOTO_HAL;
    public static final CaptureRequest.Key HDR_STATE;
    public static final CaptureRequest.Key REFOCUS_CAMERA_FACING;
    public static final CaptureRequest.Key FPS_INFO;
    public static final CaptureRequest.Key TOFSTREAMOFF_CAPTURE_KEY;
    /**
     * Compile-time constant. Its value 1 is copied into each class that reads it when that class
     * is compiled, so changing it means rebuilding those readers. Reading it never triggers the
     * static block. Nothing in this class ties it to qcomuselevelkey below.
     */
    public static final int qcomuselevel = 1;
    public static final CaptureRequest.Key qcomuselevelkey;
    public static final CaptureRequest.Key colorTemperature;
    public static final CaptureRequest.Key colorHue;
    public static final CaptureRequest.Key PORTRAIT_LEVEL;
    public static final CaptureRequest.Key BEAUTY_ALGO;
    public static final CaptureRequest.Key MOTION_LEVEL;
    public static final CaptureRequest.Key MOTIONVERSION;
    public static final CaptureRequest.Key supermoon_detect;
    public static final CaptureRequest.Key vivoRefocusCapture;
    public static final CaptureRequest.Key vivoControlisRawNRMode_Key;
    public static final CaptureRequest.Key beautyHair;
    public static final CaptureRequest.Key VIVO_CONTROL_REQUEST_REFERENCE_FRAME;
    public static final CaptureRequest.Key TRACK_REGION;
    public static final CaptureRequest.Key LOT_STATE;
    public static final CaptureRequest.Key Trackid_KEY;
    public static final CaptureRequest.Key facula_KEY;
    public static final CaptureRequest.Key VIVO_CAP_FRAME_CONTROL;
    public static final CaptureRequest.Key VIVO_ALGOPARAM_RAWHDR;
    public static final CaptureRequest.Key VIVO_SUPERZOOM_AUTO;
    public static final CaptureRequest.Key VIVO_RAWHDR_VENDOR;
    public static final CaptureRequest.Key snapshotYuvStreamMap;
    public static final CaptureRequest.Key LLS_LOCATION_TYPE;
    public static final CaptureRequest.Key SNAPSHOT_YUV_FALLBACK;
    public static final CaptureRequest.Key satAppControlInfo;
    public static final CaptureRequest.Key VIVO_CONTROL_STREAMSUSAGE;
    public static final CaptureRequest.Key VIVO_CONTROL_SCENE_MODE;
    public static final CaptureRequest.Key vivoSnapshotMFNRNumberVendorKey;
    public static final CaptureRequest.Key CAM_SESSION_ID_BOKEHSELECT;
    public static final CaptureRequest.Key CAM_SESSION_ID_SATSELECT;
    public static final CaptureRequest.Key SAT_FUSION_STATUS;
    public static final CaptureRequest.Key CROP_REGION_SAT;
    public static final CaptureRequest.Key CROP_REGION_BAYER;
    public static final CaptureRequest.Key streamerShutterFlag;
    public static final CaptureRequest.Key vivoMetadataReuse;
    public static final CaptureRequest.Key VIVO_VIDEO_MFHDRNUM;
    public static final CaptureRequest.Key vivoParamMfHdrAlgoPara;
    public static final CaptureRequest.Key sessParamEnableMFHDR;
    public static final CaptureRequest.Key HDRVideoModes;
    public static final CaptureRequest.Key sessParamHdrMode;
    public static final CaptureRequest.Key videorecord_key;
    public static final CaptureRequest.Key sessParamHDR10PlusMode;
    public static final CaptureRequest.Key VIVO_3DHDR;
    public static final CaptureRequest.Key vivoControlLightStreamRequestType;
    public static final CaptureRequest.Key smvrV1;
    public static final CaptureRequest.Key smvrV2;
    public static final CaptureRequest.Key KEY_HD_FEATURE_FOR_PREVIEW;
    public static final CaptureRequest.Key DUAL_MODE_CAMERA_ID;
    public static final CaptureRequest.Key fastDisplayRequest;
    public static final CaptureRequest.Key ALGO_MODE_KEY;
    public static final CaptureRequest.Key NATIVE_MODE_ON;
    public static final CaptureRequest.Key PROVIDER_GIMBAL_INFO;
    public static final CaptureRequest.Key multiObjectTrack;
    public static final CaptureRequest.Key VIVO_CONTROL_LOT_ALGO_ENABLE;
    public static final CaptureRequest.Key VIVO_IC_VIDEO_SOD_STATE;
    public static final CaptureRequest.Key CAPTURE_STATE_KEY;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_BEAUTY;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_BLUR;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_ID;
    public static final CaptureRequest.Key GLOBAL_CAPTURE_KEY;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_SLOWSHUTTER;
    public static final CaptureRequest.Key CAPABILITY_CAPTURE_SLOWSHUTTER_CONTROL_KEY;
    public static final CaptureRequest.Key MODE_MICRO;
    public static final CaptureRequest.Key MODE_MICRO_CONTROL_KEY;
    public static final CaptureRequest.Key VIVO_MFSR_VSR_LEVEL_KEY;
    public static final CaptureRequest.Key VIVO_CONTROL_DOCUMENT_PACK;
    public static final CaptureRequest.Key BATTERY_AND_NR_TYPE;
    public static final CaptureRequest.Key BEST_MOMENT;
    public static final CaptureRequest.Key VCAMERA_LIMIT_CAPTURE;
    public static final CaptureRequest.Key VCF_UI_SWITCH_STATE;
    public static final CaptureRequest.Key VCF_SESSION_UI_SWITCH_STATE;
    public static final CaptureRequest.Key INIT_RATIO;
    public static final CaptureRequest.Key DOCUMENT_FOCUS;
    public static final CaptureRequest.Key INIT_SATRATIO;
    public static final CaptureRequest.Key VIVO_CONTROL_TWO_PASS_NR_SUPPORT;
    public static final CaptureRequest.Key burstCaptureShot2shotConfig;
    public static final CaptureRequest.Key awbGainValue;
    public static final CaptureRequest.Key aeLuxIndexValue_RAW;
    public static final CaptureRequest.Key motionCaptureMode;
    public static final CaptureRequest.Key EnableAutoHDR;
    public static final CaptureRequest.Key HDRModePreferenceFromFeedback;
    public static final CaptureRequest.Key HDRModeV2;
    public static final CaptureRequest.Key DCG0_ON;
    public static final CaptureRequest.Key EisModeProvider;
    public static final CaptureRequest.Key VIVO_SESSION_SEAMLESS_CONTROL;
    public static final CaptureRequest.Key EYE_TRACK_CONTROL;
    public static final CaptureRequest.Key ECHO_MODE_AND_APP_TYPE;
    public static final CaptureRequest.Key THIRD_LOG_MODE;
    public static final CaptureRequest.Key VIVO_SLOWSYNCFLASH;
    public static final CaptureRequest.Key LEDCURRENTLEVEL;
    public static final CaptureRequest.Key EIS_SOLUTION;
    public static final CaptureRequest.Key MULTI_SPORT_STAGGER;
    public static final CaptureRequest.Key VIVO_AI_HIGHRESOLUTION;
    public static final CaptureRequest.Key NEAR_OBJECT_MODE;
    public static final CaptureRequest.Key vivoEffectAdjuster;
    public static final CaptureRequest.Key VIVO_BIT_EFFECT_ADJUSTER;
    public static final CaptureRequest.Key VIVO_PORTRAIT_LUT_PREVIEW;
    public static final CaptureRequest.Key BEAUTY_PROCESS_MODE;
    public static final CaptureRequest.Key EXT_LENS_TYPE;
    public static final CaptureRequest.Key EXT_LENS_STATE;

    // Every vendor key is created in this order; only some of the results are kept in fields.
    static {
        // Statements in a static block run in textual order. This sequence is the order the
        // comment above requires. The result of a bare call like this one is discarded, but
        // removing, adding or moving such a call still changes the sequence.
        VendorKeys.get("vivo.parameter.moviePortraitTouchInfo", Integer[].class);
        VendorKeys.get("vivo.control.fastOpenMode", Integer.class);
        currentModeEx = VendorKeys.get("vivo.control.currentModeEx", Long.class);
        VendorKeys.get("vivo.control.currentMode", Integer.class);
        VendorKeys.get("vivo.control.enableZeissColor", Integer.class);
        currentmodeS = VendorKeys.get("vivo.control.currentmodeS", String[].class);
        // First of three NoOpHelper.init() calls placed inside the request sequence. Its position
        // relative to the surrounding requests is part of that fixed order.
        NoOpHelper.init();
        // The name is chosen only once, while the class initializes, from Utils.useNewVendorTag().
        // A different result from that method later does not change this field. Both alternatives
        // use Integer.class.
        currentUiModule = VendorKeys.get(Utils.useNewVendorTag() ? "vivo.current_ui_module" : "com.vivo.current_ui_module", Integer.class);
        VendorKeys.get("com.vivo.camera3.mirror_enable.video", Integer.class);
        VendorKeys.get("vivo.control.videorecord.rotation", Integer.class);
        VendorKeys.get("vivo.control.videosnapshot.mirror", Integer.class);
        VendorKeys.get("vivo.control.video.mirror", Integer.class);
        // A pair call takes two names, each with its own value class, and the single result is
        // what the field holds. Read the two names, in this order, to see what a caller of the
        // field gets. Swapping them changes the arguments VendorKeyPairs.and receives.
        videoMirrorState = VendorKeyPairs.and("vivo.control.videorecord.mirror", Integer.class, "vivo.control.is_pro_mode", Integer.class);
        VendorKeys.get("vivo.control.is_snapshot", Integer.class);
        VendorKeys.get("vivo.camera.ois.calibration.option", Integer.class);
        VendorKeys.get("vivo.control.engineer", Integer.class);
        VendorKeys.get("vivo.control.tof.engineer", Integer.class);
        VendorKeys.get("vivo.control.is_engineering_mode", Integer.class);
        VendorKeys.get("com.vivo.camera3.capture_info.mode", Integer.class);
        // The field name speaks of a filter, but the pair starts with the snapshot mirror name and
        // ends with the filter name. Callers get whatever this pair yields.
        FILTER_STATE = VendorKeyPairs.and("com.vivo.camera3.mirror_enable.snapshot", Integer.class, "vivo.control.filter", Integer.class);
        // The two value classes in a pair need not match. Here an int[] name is paired with a
        // Float name, and other pairs mix a scalar with an array class.
        filterRenderParams = VendorKeyPairs.and("vivo.control.filterRenderParams", int[].class, "vivo.control.filterIntensity", Float.class);
        NEEDFILTER_KEY = VendorKeys.get("vivo.control.filterMask", Integer.class);
        VendorKeys.get("vivo.parameter.cameraColdStart", Boolean.class);
        VendorKeys.get("vivo.control.filterinfo", float[].class);
        VendorKeys.get("vivo.control.filterAngle", Integer.class);
        VendorKeys.get("vivo.control.livephoto", Integer.class);
        VendorKeys.get("vivo.control.beauty_level", Integer.class);
        VendorKeys.get("vivo.control.beauty_skin_color_level", Integer.class);
        // The field name follows only the first name; the second is the zoom ratio name with
        // Float.class.
        REFOCUSLEVEL = VendorKeyPairs.and("vivo.control.refocus_level", Integer.class, "vivo.control.zoom_ratio", Float.class);
        ZOOMACTION = VendorKeys.get("vivo.control.zoom_action", Integer.class);
        DISTORTION_CORRECTION = VendorKeyPairs.and("vivo.control.distortion_correction", Integer.class, "vivo.control.watermark", Integer.class);
        VendorKeys.get("vivo.control.watermark_name", String.class);
        VendorKeys.get("vivo.control.watermark_video_switch", Integer.class);
        WATERMARK_PACK = VendorKeyPairs.and("vivo.control.watermark_pack", Integer.class, "vivo.parameter.watermark_frame_size", Integer[].class);
        VendorKeys.get("vivo.control.watermark_align", Byte.class);
        VendorKeys.get("vivo.control.watermark_background_area", Integer[].class);
        VendorKeys.get("vivo.parameter.watermark_color", Integer[].class);
        VendorKeys.get("vivo.control.watermark_pic", Long.class);
        VendorKeys.get("vivo.control.watermark_frame_effect", Integer.class);
        VendorKeys.get("vivo.control.watermark_3A_params", Integer.class);
        VendorKeys.get("vivo.control.relighting", Integer.class);
        VendorKeys.get("vivo.control.isSportbokeh", Integer.class);
        VendorKeys.get("vivo.control.isSpanHaloEnable", Integer.class);
        VendorKeys.get("vivo.control.fd_priority", Integer.class);
        // Pairs the easycalib index name with the general mirror name. The field name mentions
        // only the first.
        RGBD_INDEX = VendorKeyPairs.and("vivo.control.rgbd_easycalib_index", Integer.class, "vivo.control.mirror", Integer.class);
        END_ENFLAG = VendorKeys.get("org.quic.camera.recording.endOfStream", Integer.class);
        REQUEST_ID = VendorKeyPairs.and("vivo.control.requestId", Long.class, "vivo.control.frameFlag", Long.class);
        // Pairs the display time stamp name with the best-moment flag name, both as Long.
        DISPLAYTIMESTAMP = VendorKeyPairs.and("vivo.control.displayTimeStamp", Long.class, "vivo.control.bestMomentFlag", Long.class);
        AIRECOGNITION_STATE = VendorKeyPairs.and("vivo.control.face.trackId", Integer.class, "vivo.control.face.enlandmark", Integer.class);
        VendorKeys.get("vivo.control.RefocusRequestId", Long.class);
        VendorKeys.get("vivo.control.wholeFileDir", String.class);
        VIVO_SCENE = VendorKeyPairs.and("vivo.control.scenedetect", Integer.class, "vivo.control.panoShot", Integer.class);
        VIVO_AI_SCENE_RESULT = VendorKeys.get("vivo.control.aiSceneType", Integer[].class);
        VendorKeys.get("vivo.control.aiScene_limit", Long.class);
        VendorKeys.get("vivo.control.aiSceneMode", Integer.class);
        VendorKeys.get("vivo.control.AIAlgoDetect", Integer.class);
        VendorKeys.get("vivo.control.tofconfig", Integer.class);
        LIVEPHOTO_HAL = VendorKeys.get("vivo.control.videoMode", Integer.class);
        HDR_STATE = VendorKeys.get("vivo.control.hdr_state", Integer.class);
        REFOCUS_CAMERA_FACING = VendorKeys.get("vivo.refocus.cameraFacing", Integer.class);
        VendorKeys.get("vivo.refocus.pointRatioX", Integer.class);
        VendorKeys.get("vivo.refocus.pointRatioY", Integer.class);
        VendorKeys.get("vivo.refocus.watermarkWidth", Integer.class);
        VendorKeys.get("vivo.refocus.watermarkHeight", Integer.class);
        VendorKeys.get("vivo.refocus.watermarkWholeFileDir", String.class);
        VendorKeys.get("vivo.refocus.fnumber", Integer.class);
        VendorKeys.get("org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode", Integer.class);
        VendorKeys.get("vivo.control.beautyParams", Byte[].class);
        VendorKeys.get("vivo.control.beautyBodyParams", Byte[].class);
        VendorKeys.get("vivo.control.burst.captureHint", Integer.class);
        FPS_INFO = VendorKeyPairs.and("vivo.control.burst.burstfps", Integer.class, "vivo.control.sensorMode", Integer.class);
        VendorKeys.get("vivo.control.led_current", Integer.class);
        VendorKeys.get("vivo.control.rebuild.mode", Integer.class);
        TOFSTREAMOFF_CAPTURE_KEY = VendorKeyPairs.and("vivo.control.tofstreamoff", Integer.class, "vivo.control.eis.config.enable", Integer.class);
        VendorKeys.get("com.mediatek.flashfeature.calibration.enable", Integer.class);
        // The superNsMergeNum name is requested here alone and again later as the first half of
        // the vivoSnapshotMFNRNumberVendorKey pair. Both requests are part of the sequence.
        VendorKeys.get("vivo.control.superNsMergeNum", Integer.class);
        VendorKeys.get("vivo.control.picturesize.value", Integer.class);
        VendorKeys.get("vivo.control.scene.crop.ratio", Float.class);
        VendorKeys.get("vivo.parameter.portraitNightMode", Integer.class);
        // Despite its name, this field holds the key requested for the forDepth parameter name.
        qcomuselevelkey = VendorKeys.get("vivo.parameter.forDepth", Integer.class);
        VendorKeys.get("vivo.parameter.isMaster", Integer.class);
        VendorKeys.get("vivo.control.rotate_enable", Integer.class);
        colorTemperature = VendorKeys.get("vivo.control.colour.temperature", Integer.class);
        colorHue = VendorKeys.get("vivo.control.colour.hue", Integer.class);
        VendorKeys.get("vivo.control.fusion.sat.value", Integer.class);
        VendorKeys.get("vivo.control.superEis", Integer.class);
        PORTRAIT_LEVEL = VendorKeyPairs.and("vivo.control.portraitStyle", Integer.class, "vivo.control.beautyNewParams", Integer[].class);
        VendorKeys.get("vivo.control.makeupParams", Integer[].class);
        VendorKeys.get("vivo.control.eyelight.type", String.class);
        BEAUTY_ALGO = VendorKeys.get("vivo.control.beautyAlgoType", Integer.class);
        VendorKeys.get("vivo.control.vop", Integer.class);
        VendorKeys.get("vivo.parameter.vop.imagereadid", Integer.class);
        MOTION_LEVEL = VendorKeys.get("vivo.control.motion_level", Integer.class);
        MOTIONVERSION = VendorKeys.get("vivo.control.motionVersion", Integer.class);
        VendorKeys.get("vivo.control.filmSize", Integer.class);
        VendorKeys.get("vivo.control.style_params", Integer.class);
        VendorKeys.get("vivo.control.gender_type", Integer.class);
        VendorKeys.get("vivo.control.beauty_param.enable", Integer.class);
        VendorKeys.get("vivo.beauty.mode", Boolean.class);
        VendorKeys.get("vivo.control.portrait.state", Integer.class);
        VendorKeys.get("vivo.control.superMoonDetect", Integer.class);
        VendorKeys.get("vivo.control.moonlocationinfo.value", Float[].class);
        VendorKeys.get("vivo.control.supermoon_shot_mode", Integer.class);
        VendorKeys.get("vivo.control.supermoon_preview_mode", Integer.class);
        // The supermoonlocation name with Integer[].class is also the first half of the
        // LLS_LOCATION_TYPE pair further down. The two fields differ only in their second name,
        // which is isUpscale here.
        supermoon_detect = VendorKeyPairs.and("vivo.control.supermoonlocation", Integer[].class, "vivo.control.isUpscale", Integer.class);
        vivoRefocusCapture = VendorKeys.get("vivo.control.isCapture", Integer.class);
        VendorKeys.get("vivo.control.previewdetect", Long.class);
        VendorKeys.get("vivo.control.deflicker", Integer.class);
        vivoControlisRawNRMode_Key = VendorKeys.get("vivo.control.is_rawnr_mode", Integer.class);
        VendorKeys.get("vivo.control.makeup.type", Integer[].class);
        VendorKeys.get("vivo.control.makeup.value", Integer[].class);
        VendorKeys.get("vivo.control.makeup.ismalevalue", Integer.class);
        // Second NoOpHelper.init() call in the sequence.
        NoOpHelper.init();
        // Passes the primitive int.class, which is a different Class object from the Integer.class
        // used by most integer keys. Switching between the two changes the argument VendorKeys
        // receives. The same applies to the other int.class and boolean.class arguments below.
        VendorKeys.get("vivo.control.beauty_deblacknevus", int.class);
        // Both halves keep their own classes: the first is primitive int.class, the second
        // Integer[].class.
        beautyHair = VendorKeyPairs.and("vivo.control.beauty_hair", int.class, "vivo.control.RequestLeftInThisSnapshot", Integer[].class);
        VIVO_CONTROL_REQUEST_REFERENCE_FRAME = VendorKeys.get("vivo.control.requestReferenceFrame", Integer.class);
        VendorKeys.get("vivo.control.movie_portrait_type", Integer.class);
        VendorKeys.get("vivo.control.gimbalcalibration", Integer.class);
        TRACK_REGION = VendorKeys.get("vivo.control.trackRegion", Integer[].class);
        LOT_STATE = VendorKeys.get("vivo.control.lot.state", Integer.class);
        VendorKeys.get("vivo.control.frontTorchColourTemperature", Integer.class);
        VendorKeys.get("vivo.control.torchStrengthLevel", Integer.class);
        VendorKeys.get("vivo.control.isShortTorchFlashMode", Integer.class);
        VendorKeys.get("vivo.control.autozoom.state", Integer.class);
        Trackid_KEY = VendorKeyPairs.and("vivo.control.humanbodyTrackId", Integer.class, "vivo.control.humanbodyTrack", Integer.class);
        facula_KEY = VendorKeys.get("vivo.control.bokeh_facula", Integer.class);
        VendorKeys.get("vivo.control.Silhouette", Integer.class);
        VendorKeys.get("vivo.control.singleBlur_level", Integer.class);
        VendorKeys.get("vivo.control.enableSingleBlurJPEGPack", Integer.class);
        VendorKeys.get("vivo.control.captureSingleBlurJPEGPack", Integer.class);
        VendorKeys.get("vivo.control.enableSatBokeh", Integer.class);
        VendorKeys.get("vivo.control.neonBlur_level", Integer.class);
        VendorKeys.get("vivo.control.is_tripod_on", Integer.class);
        VendorKeys.get("vivo.control.oislensmove", Integer.class);
        VendorKeys.get("vivo.control.preview_mode_status", Long.class);
        VendorKeys.get("vivo.parameter.VivoAlgoAECFrameControl", float[].class);
        VIVO_CAP_FRAME_CONTROL = VendorKeys.get("vivo.parameter.VivoAlgoCaptureFrameControl", int[].class);
        VIVO_ALGOPARAM_RAWHDR = VendorKeys.get("vivo.parameter.rawHDRParams", int[].class);
        VIVO_SUPERZOOM_AUTO = VendorKeys.get("vivo.control.autozoomswitch", Integer.class);
        VIVO_RAWHDR_VENDOR = VendorKeys.get("vivo.control.rawhdrVendor", Integer.class);
        snapshotYuvStreamMap = VendorKeys.get("vivo.control.snapshotYuvStreamMap", int[].class);
        // Reuses the supermoonlocation name already paired for supermoon_detect, this time with
        // the lls mode name as the second half.
        LLS_LOCATION_TYPE = VendorKeyPairs.and("vivo.control.supermoonlocation", Integer[].class, "vivo.control.is_lls_mode", Integer.class);
        VendorKeys.get("vivo.parameter.enableMacroFallback", Integer.class);
        VendorKeys.get("vivo.parameter.enableMacroDetect", Integer.class);
        SNAPSHOT_YUV_FALLBACK = VendorKeyPairs.and("vivo.control.enableAutoFallback", Integer.class, "vivo.control.temperature_fps", Integer.class);
        satAppControlInfo = VendorKeys.get("vivo.control.satAppControlInfo", int[].class);
        VIVO_CONTROL_STREAMSUSAGE = VendorKeys.get("vivo.control.streamsUsage", Integer[].class);
        VIVO_CONTROL_SCENE_MODE = VendorKeys.get("vivo.control.sceneMode", Integer.class);
        // The field is built from the merge-number name, which was also requested alone earlier,
        // paired with the TunningMode feedback name.
        vivoSnapshotMFNRNumberVendorKey = VendorKeyPairs.and("vivo.control.superNsMergeNum", Integer.class, "vivo.feedback.TunningMode", Integer.class);
        CAM_SESSION_ID_BOKEHSELECT = VendorKeys.get("com.vivo.MultiCameraBokehSelectSessionId", Integer.class);
        CAM_SESSION_ID_SATSELECT = VendorKeys.get("com.vivo.MultiCameraSATSelectSessionId", Integer.class);
        SAT_FUSION_STATUS = VendorKeys.get("vivo.control.sat_fusionStatus", Integer.class);
        CROP_REGION_SAT = VendorKeys.get("vivo.parameter.crop_region_sat", Integer[].class);
        CROP_REGION_BAYER = VendorKeys.get("vivo.parameter.crop_region_bayer", Integer[].class);
        VendorKeys.get("vivo.control.lightStreamMode", Integer.class);
        VendorKeys.get("vivo.control.currentExposureState", Integer.class);
        // Pairs a control flag with a float[] feedback name. The field name covers only the flag.
        streamerShutterFlag = VendorKeyPairs.and("vivo.control.streamerShutterFlag", Integer.class, "vivo.feedback.rawhdrISPAEParams", float[].class);
        VendorKeys.get("vivo.control.face_correct", Integer.class);
        VendorKeys.get("vivo.parameter.VivoFrontCaptureFrameEvControl", int[].class);
        VendorKeys.get("vivo.control.videoFrameRate", Integer.class);
        VendorKeys.get("vivo.control.extremeMode", Integer.class);
        VendorKeys.get("vivo.control.systemUserID", Integer.class);
        VendorKeys.get("vivo.control.isAINROn", Integer.class);
        vivoMetadataReuse = VendorKeys.get("vivo.control.metadata.reuse", Boolean.class);
        VendorKeys.get("vivo.control.exposure.detect", Integer.class);
        VendorKeys.get("vivo.control.focus.peak", Integer.class);
        // The field name mentions a frame number, but the pair is the video night name with the
        // video algo type name.
        VIVO_VIDEO_MFHDRNUM = VendorKeyPairs.and("vivo.control.videoNight", Integer.class, "vivo.control.videoalgotype", Integer.class);
        // Pairs the session vlog effect name with the use_aec_10 parameter name. The field name
        // mentions neither.
        vivoParamMfHdrAlgoPara = VendorKeyPairs.and("vivo.control.session.vlogEffect", Integer.class, "vivo.parameter.use_aec_10", Integer.class);
        sessParamEnableMFHDR = VendorKeyPairs.and("org.codeaurora.qcamera3.sessionParameters.EnableMFHDR", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.EnableSHDR", Integer.class);
        // Pairs two HDR mode names with different prefixes into one field. The second name is not
        // the same string that sessParamHdrMode requests next.
        HDRVideoModes = VendorKeyPairs.and("com.mediatek.hdrfeature.hdrMode", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.HDRVideoMode", Integer.class);
        // Uses the streamconfigs HDRVideoMode name, which differs from the sessionParameters
        // HDRVideoMode name paired into HDRVideoModes. The two are separate requests and separate
        // fields.
        sessParamHdrMode = VendorKeys.get("org.quic.camera2.streamconfigs.HDRVideoMode", Integer.class);
        // Holds the key for the proprietaryRequest setting name; the field name does not reflect
        // that.
        videorecord_key = VendorKeys.get("com.mediatek.configure.setting.proprietaryRequest", Integer.class);
        sessParamHDR10PlusMode = VendorKeys.get("com.mediatek.streamingfeature.hdr10", Integer.class);
        VIVO_3DHDR = VendorKeyPairs.and("vivo.control.shdr_enable", Integer.class, "vivo.control.hdr10_plus_enable", Integer.class);
        VendorKeys.get("vivo.control.mfhdr_enable", Integer.class);
        VendorKeys.get("vivo.control.3dhdr_enable", Integer.class);
        VendorKeys.get("vivo.parameter.is_rawnr_aisr", Integer.class);
        VendorKeys.get("vivo.control.video_mirror", Integer.class);
        VendorKeys.get("vivo.control.pipdevices", int[].class);
        VendorKeys.get("vivo.control.3dLightParams", Integer[].class);
        VendorKeys.get("vivo.control.isSecondSnapshot", Integer.class);
        VendorKeys.get("vivo.control.isSoftLight", Integer.class);
        vivoControlLightStreamRequestType = VendorKeys.get("vivo.control.lightStream.request.type", Integer.class);
        smvrV1 = VendorKeys.get("com.mediatek.smvrfeature.smvrMode", int[].class);
        smvrV2 = VendorKeys.get("com.mediatek.smvrfeature.smvrV2Mode", int[].class);
        KEY_HD_FEATURE_FOR_PREVIEW = VendorKeys.get("vivo.control.hdFacesNum", Integer.class);
        VendorKeys.get("vivo.control.coverdetect", Integer.class);
        VendorKeys.get("vivo.control.stepBeauty", Integer.class);
        DUAL_MODE_CAMERA_ID = VendorKeys.get("vivo.control.satInitCamIndex", int[].class);
        fastDisplayRequest = VendorKeys.get("vivo.control.isFastDisplayRequest", Integer.class);
        ALGO_MODE_KEY = VendorKeys.get("vivo.parameter.processedAlgo", Long.class);
        NATIVE_MODE_ON = VendorKeys.get("vivo.control.isNativeMode", Integer.class);
        // The field name mentions gimbal info, but the pair is the ProRaw switch name with the
        // horizon type name.
        PROVIDER_GIMBAL_INFO = VendorKeyPairs.and("vivo.control.is_ProRaw_on", Integer.class, "vivo.control.horizon_type", Integer.class);
        VendorKeys.get("vivo.parameter.cctlux", Float.class);
        VendorKeys.get("vivo.control.RawnrWithYuvhdr", Integer.class);
        VendorKeys.get("vivo.control.object.track.auto", Integer.class);
        VendorKeys.get("vivo.control.object.track.manual", Integer.class);
        multiObjectTrack = VendorKeys.get("vivo.control.multi.object.track", Integer.class);
        VIVO_CONTROL_LOT_ALGO_ENABLE = VendorKeys.get("vivo.control.lotAlgo.enable", Integer.class);
        VIVO_IC_VIDEO_SOD_STATE = VendorKeyPairs.and("vivo.control.sod.state", Integer.class, "vivo.parameter.basic_frame_index", Integer.class);
        VendorKeys.get("vivo.control.maxExposureTime", Long.class);
        VendorKeys.get("vivo.control.eisUiEnable", Integer.class);
        VendorKeys.get("vivo.control.singleFrameISP", Integer.class);
        VendorKeys.get("vivo.control.timelapseEisOFF", Integer.class);
        VendorKeys.get("vivo.parameter.remosaicType", Integer.class);
        VendorKeys.get("vivo.parameter.AIScence_Score", String.class);
        VendorKeys.get("vivo.parameter.weather_info", Integer.class);
        VendorKeys.get("vivo.parameter.air_info", Integer[].class);
        // Mixes two name prefixes in one pair. The second half is an int[] stream map.
        CAPTURE_STATE_KEY = VendorKeyPairs.and("vivo.control.captureStateForDetect", Integer.class, "vcf.parameter.SnapshotJpegStreamMap", int[].class);
        VendorKeys.get("vivo.control.tiltshift_bokeh_area", float[].class);
        VendorKeys.get("vivo.capability.capture.night", Integer.class);
        VendorKeys.get("vivo.capability.capture.superNight", Integer.class);
        VendorKeys.get("vivo.capability.capture.hdr", Integer.class);
        VendorKeys.get("vivo.capability.capture.lowLight", Integer.class);
        VendorKeys.get("vivo.capability.capture.document", Integer.class);
        CAPABILITY_CAPTURE_BEAUTY = VendorKeys.get("vivo.capability.capture.beauty", Integer.class);
        // One field covers two capability names, single blur and bokeh, both as Integer.
        CAPABILITY_CAPTURE_BLUR = VendorKeyPairs.and("vivo.capability.capture.singleBlur", Integer.class, "vivo.capability.capture.bokeh", Integer.class);
        VendorKeys.get("vivo.vivo.capability.video.eis", Integer.class);
        VendorKeys.get("vivo.capability.capture.rawHdr", Integer.class);
        VendorKeys.get("vivo.capability.detect.videoNight", Integer.class);
        VendorKeys.get("vivo.control.disableHDR", Boolean.class);
        VendorKeys.get("vivo.capability.capture.tripod", Integer.class);
        VendorKeys.get("vivo.capability.capture.superMoon", Integer.class);
        VendorKeys.get("vivo.capability.capture.starHandheld", Integer.class);
        VendorKeys.get("vivo.capability.detect.sceneChange", Integer.class);
        VendorKeys.get("vivo.capability.detect.hdr_highlight", Integer.class);
        VendorKeys.get("vivo.capability.capture.remosic", Integer.class);
        VendorKeys.get("vivo.capability.capture.nightRemosaic", Integer.class);
        VendorKeys.get("vivo.capability.capture.portraitNight", Integer.class);
        VendorKeys.get("vivo.capability.capture.pixelShift", Integer.class);
        VendorKeys.get("vivo.capability.detect.palm", Integer.class);
        VendorKeys.get("vivo.capability.capture.motion", Integer.class);
        VendorKeys.get("vivo.capability.capture.llhdr", Integer.class);
        VendorKeys.get("vivo.capability.capture.hd", Integer.class);
        VendorKeys.get("vivo.capability.detect.gender", Integer.class);
        VendorKeys.get("vivo.capability.capture.extremeNight", Integer.class);
        VendorKeys.get("vivo.capability.capture.clearZoom", Integer.class);
        VendorKeys.get("vivo.capability.detect.child", Integer.class);
        VendorKeys.get("vivo.capability.detect.banding", Integer.class);
        VendorKeys.get("vivo.capability.capture.allinFocus", Integer.class);
        VendorKeys.get("vivo.capability.capture.aiNr", Integer.class);
        VendorKeys.get("vivo.capability.capture.aiScene", Integer.class);
        VendorKeys.get("vivo.capability.detect.dirty", Integer.class);
        VendorKeys.get("vivo.capability.detect.awb", Integer.class);
        VendorKeys.get("vivo.capability.capture.fastSuperns", Integer.class);
        VendorKeys.get("vivo.capability.capture.hdrlite", Integer.class);
        VendorKeys.get("vivo.capability.capture.showmode", Integer.class);
        // Both this and GLOBAL_CAPTURE_KEY are Long-valued ids requested under different names,
        // one capability and one control.
        CAPABILITY_CAPTURE_ID = VendorKeys.get("vivo.capability.capture.id", Long.class);
        GLOBAL_CAPTURE_KEY = VendorKeys.get("vivo.control.globalCaptureId", Long.class);
        CAPABILITY_CAPTURE_SLOWSHUTTER = VendorKeys.get("vivo.capability.capture.slowShutter", Integer.class);
        CAPABILITY_CAPTURE_SLOWSHUTTER_CONTROL_KEY = VendorKeys.get("vivo.control.capture.slowShutter", Integer.class);
        VendorKeys.get("vivo.capability.capture.burst", Integer.class);
        VendorKeys.get("vivo.capability.capture.temperature", Integer.class);
        MODE_MICRO = VendorKeys.get("vivo.capability.capture.microMode", Integer.class);
        MODE_MICRO_CONTROL_KEY = VendorKeys.get("vivo.control.capture.microMode", Integer.class);
        VIVO_MFSR_VSR_LEVEL_KEY = VendorKeys.get("org.codeaurora.qcamera3.sessionParameters.EnableVSR", Integer.class);
        VIVO_CONTROL_DOCUMENT_PACK = VendorKeys.get("vivo.control.document.pack", Boolean.class);
        VendorKeys.get("vivo.capability.capture.nice", Integer.class);
        VendorKeys.get("vivo.parameter.VivoRawHdrMotionMetering", float[].class);
        // Pairs a battery parameter under one prefix with the nr type control name.
        BATTERY_AND_NR_TYPE = VendorKeyPairs.and("vcf.parameter.battery", Integer.class, "vivo.control.nrType", Integer.class);
        BEST_MOMENT = VendorKeys.get("vivo.control.bestmoment", Boolean.class);
        VCAMERA_LIMIT_CAPTURE = VendorKeys.get("vivo.control.vcf.limitsingle.capture", Integer.class);
        VCF_UI_SWITCH_STATE = VendorKeys.get("vivo.control.uiSwitch_state", Integer.class);
        VCF_SESSION_UI_SWITCH_STATE = VendorKeys.get("vivo.control.session.uiSwitch_state", Integer.class);
        INIT_RATIO = VendorKeys.get("vcf.parameter.initRatio", Float.class);
        VendorKeys.get("vivo.control.fisheye_params", Integer[].class);
        // Third NoOpHelper.init() call. The boolean.class and int.class requests that follow come
        // after it in the sequence.
        NoOpHelper.init();
        VendorKeys.get("vivo.control.isEnableDocHR", boolean.class);
        VendorKeys.get("vivo.control.document.aiSceneType", Integer.class);
        VendorKeys.get("vivo.control.document.area", Integer.class);
        VendorKeys.get("vivo.control.document.tween_animation", boolean.class);
        VendorKeys.get("vivo.control.is_superdoc_echo", int.class);
        // The first half uses primitive int.class and the second Integer.class, so the two halves
        // differ in class kind as well as name.
        DOCUMENT_FOCUS = VendorKeyPairs.and("vivo.capability.capture.docFocus", int.class, "vivo.control.lastFallback", Integer.class);
        INIT_SATRATIO = VendorKeys.get("vivo.control.initSATRatio", Float.class);
        VendorKeys.get("vivo.feedback.videoMode", Integer.class);
        VendorKeys.get("vivo.control.seamlesscontrol", Integer.class);
        VendorKeys.get("vivo.control.display.ic.enable", Integer.class);
        VendorKeys.get("vivo.control.display.ic.on", Integer.class);
        VendorKeys.get("vivo.control.aiae.enable", Integer.class);
        VendorKeys.get("vivo.control.twoPassNRDetection", Integer.class);
        VIVO_CONTROL_TWO_PASS_NR_SUPPORT = VendorKeys.get("vivo.control.twoPassNRSupport", Integer.class);
        VendorKeys.get("vivo.control.twoPassMcnr_session_pass_num", Integer.class);
        VendorKeys.get("vivo.control.videoNrFrame", Integer.class);
        VendorKeys.get("vivo.control.gyroID", Integer.class);
        VendorKeys.get("vivo.camera.pdaf.confidence", Integer.class);
        VendorKeys.get("vivo.feedback.PDAFTest", Integer[].class);
        VendorKeys.get("vivo.control.music_state", Integer.class);
        VendorKeys.get("vivo.control.temperature_control", Integer.class);
        VendorKeys.get("vivo.parameter.SportControlInfo", Integer.class);
        burstCaptureShot2shotConfig = VendorKeys.get("vivo.control.shot2shotCaptureStrategy", int[].class);
        VendorKeys.get("vivo.control.wb.recognition.region", Integer[].class);
        VendorKeys.get("vivo.control.AWBProModeCCT", Integer.class);
        // Pairs a Float[] gain value name with an Integer scene name. The field name covers only
        // the first.
        awbGainValue = VendorKeyPairs.and("vivo.control.AWBProModeGainValue", Float[].class, "vivo.control.ic.scene", Integer.class);
        // Pairs a Float lux index name with the near-object focus name. The field name covers only
        // the first.
        aeLuxIndexValue_RAW = VendorKeyPairs.and("vivo.parameter.aeLuxIndexValue", Float.class, "vivo.control.nearObjectFocus", Integer.class);
        VendorKeys.get("vivo.control.ic.previewScene", Integer.class);
        VendorKeys.get("vivo.control.ic.video.count", Long.class);
        // The second half is a session parameter for the HDR exposure count, requested together
        // with the motion capture mode.
        motionCaptureMode = VendorKeyPairs.and("vivo.control.motionCaptureMode", Integer.class,
                "org.codeaurora.qcamera3.sessionParameters.numHDRexposure", Integer.class);
        EnableAutoHDR = VendorKeys.get("org.codeaurora.qcamera3.sessionParameters.EnableAutoHDR", Integer.class);
        HDRModePreferenceFromFeedback = VendorKeys.get("org.codeaurora.qcamera3.sessionParameters.HDRModePreference", int[].class);
        HDRModeV2 = VendorKeys.get("org.codeaurora.qcamera3.sessionParameters.HDRMode", Integer.class);
        DCG0_ON = VendorKeys.get("org.codeaurora.qcamera3.sessionParameters.EnableHDRDCGMode", Integer.class);
        // Pairs a session EIS mode name with a super NS capture state name under another prefix.
        EisModeProvider = VendorKeyPairs.and("org.codeaurora.qcamera3.sessionParameters.EISMode", Integer.class,
                "vivo.control.superNSCaptureState", Integer.class);
        VendorKeys.get("vivo.control.gotogallery", Integer.class);
        VendorKeys.get("vivo.control.oisPanningMode", Integer.class);
        VendorKeys.get("vivo.control.SportStagger", Integer.class);
        VendorKeys.get("vivo.control.motion_level_forexif", Integer.class);
        VIVO_SESSION_SEAMLESS_CONTROL = VendorKeys.get("vivo.control.session.seamlesscontrol", Integer.class);
        VendorKeys.get("vivo.parameter.VivoLaserData", Integer[].class);
        VendorKeys.get("vivo.control.abort.capture.id", Long.class);
        EYE_TRACK_CONTROL = VendorKeys.get("vivo.control.enableEyeTrack", Integer.class);
        VendorKeys.get("vivo.control.videoEvent", Integer.class);
        VendorKeys.get("vivo.control.enableQcom3A", Integer.class);
        ECHO_MODE_AND_APP_TYPE = VendorKeyPairs.and("vivo.control.echo.mode", Integer.class, "vivo.control.appType", Integer.class);
        THIRD_LOG_MODE = VendorKeys.get("vivo.control.3rd_log_mode", Integer.class);
        VendorKeys.get("vivo.control.isLowLightOptimization", Boolean.class);
        VendorKeys.get("vivo.control.quickNightCapture", Integer.class);
        VendorKeys.get("vivo.feedback.quickNightCapture", Integer.class);
        VendorKeys.get("vivo.control.quickShot", Integer.class);
        VIVO_SLOWSYNCFLASH = VendorKeys.get("vivo.parameter.SlowSyncFlash", Integer.class);
        LEDCURRENTLEVEL = VendorKeys.get("vivo.parameter.led_current_level", Integer.class);
        VendorKeys.get("vivo.parameter.front_flash_auto_on", Integer.class);
        VendorKeys.get("vivo.parameter.arSticker", Float[].class);
        VendorKeys.get("vivo.control.zeiss_ps", Integer.class);
        VendorKeys.get("vivo.control.xdrVersion", Integer.class);
        EIS_SOLUTION = VendorKeys.get("vivo.control.EISsolution", Integer.class);
        // Pairs an Integer[] stagger name with an Integer effect name.
        MULTI_SPORT_STAGGER = VendorKeyPairs.and("vivo.control.MultiSportStagger", Integer[].class, "vivo.control.ic.effect", Integer.class);
        VendorKeys.get("vivo.control.ic.effectParams", int[].class);
        VendorKeys.get("vivo.control.ic.previewEffect", int[].class);
        VendorKeys.get("vivo.control.superMoonDetectResult", Integer.class);
        VendorKeys.get("vivo.control.isdecreaseExposure", Integer.class);
        VendorKeys.get("vivo.control.supermoon_preview_mode_for_base", Integer.class);
        VendorKeys.get("vivo.control.portraitPanning", Boolean.class);
        VendorKeys.get("vivo.control.isStarrySkyPortraitOn", Integer.class);
        VendorKeys.get("vivo.control.astro.face.luma", Float.class);
        VendorKeys.get("vivo.control.astro.face.roi", Integer[].class);
        VendorKeys.get("vivo.control.astro.focus.distance", Float.class);
        VendorKeys.get("vivo.control.astro.portrait.aeLuxIndexValue", Float.class);
        VendorKeys.get("vivo.parameter.maxMagnitude", Integer.class);
        VendorKeys.get("vivo.parameter.findConstellation", Integer.class);
        VendorKeys.get("vivo.parameter.constellationType", Integer.class);
        VendorKeys.get("vivo.control.af.ui.param", Float[].class);
        VendorKeys.get("vivo.control.watermark.enable", Integer.class);
        VendorKeys.get("vivo.control.watermark_greetings", String.class);
        VendorKeys.get("vivo.parameter.wmframe_standard_size", int[].class);
        VendorKeys.get("vivo.control.aiSegmentEnable", Integer.class);
        VendorKeys.get("vivo.control.movieEffectSlowShutter", Integer.class);
        VendorKeys.get("vivo.parameter.uiWidth", Integer.class);
        VendorKeys.get("vivo.parameter.uiHeight", Integer.class);
        VendorKeys.get("vivo.parameter.uiOrientation", Integer.class);
        VendorKeys.get("vivo.control.isStarrySkyPortraitFlashCapture", Integer.class);
        VendorKeys.get("vivo.control.preview.hdr.state", Integer.class);
        VendorKeys.get("vivo.control.ultra_highresolution", Integer.class);
        VendorKeys.get("vivo.control.NiceMagicEnable", Integer.class);
        VendorKeys.get("vivo.control.aigcEnable", Integer.class);
        VendorKeys.get("vivo.control.aigcResize", Integer.class);
        VendorKeys.get("vivo.control.aigcLogo", Integer.class);
        VendorKeys.get("vivo.control.aigcStyleValue", Integer.class);
        VendorKeys.get("vivo.control.aigcType", Integer.class);
        VendorKeys.get("vivo.control.pdlc_state", Integer.class);
        VendorKeys.get("vivo.control.advance_fullsize", Integer.class);
        // The field name follows only the first name; the second is the DCG HDR enable name.
        VIVO_AI_HIGHRESOLUTION = VendorKeyPairs.and("vivo.control.ai_highresolution", Integer.class, "vivo.control.EnableDCGHDR", Integer.class);
        NEAR_OBJECT_MODE = VendorKeys.get("vivo.control.is_near_object_mode", Integer.class);
        vivoEffectAdjuster = VendorKeys.get("vivo.control.effectAdjuster.intensity", float[].class);
        VIVO_BIT_EFFECT_ADJUSTER = VendorKeys.get("vivo.control.bitEffectAdjuster", int[].class);
        VIVO_PORTRAIT_LUT_PREVIEW = VendorKeys.get("vivo.control.portraitLutPreview", int[].class);
        VendorKeys.get("vivo.control.effectAdjuster.on", Boolean.class);
        VendorKeys.get("vivo.capability.capture.portrait_high_resolution", Byte.class);
        VendorKeys.get("vivo.control.portrait_high_resolution", Byte.class);
        VendorKeys.get("vivo.control.aishape", Integer.class);
        VendorKeys.get("vivo.control.enableln2", Integer.class);
        VendorKeys.get("vivo.control.scenery.subfunction", Integer.class);
        VendorKeys.get("vivo.control.supermoon_detect_type", Integer.class);
        VendorKeys.get("vivo.control.showMultiObject", Integer.class);
        VendorKeys.get("vivo.control.previewDimension", Integer[].class);
        VendorKeys.get("vivo.control.movie_portrait_version", Integer.class);
        BEAUTY_PROCESS_MODE = VendorKeys.get("vivo.control.beauty.processMode", Integer.class);
        VendorKeys.get("vivo.control.support.nice.yuv.streamer", Float.class);
        VendorKeys.get("vivo.control.is_common_livephoto", Integer.class);
        // Pairs the accessory camera name with the external lens flag. EXT_LENS_STATE below is a
        // separate int[] request.
        EXT_LENS_TYPE = VendorKeyPairs.and("vivo.control.accessory_camera", Integer.class, "vivo.control.IsExternalLens", Integer.class);
        EXT_LENS_STATE = VendorKeys.get("vivo.control.extLensInfo", int[].class);
    }
}
