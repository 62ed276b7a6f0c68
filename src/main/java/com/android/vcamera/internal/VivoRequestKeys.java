package com.android.vcamera.internal;

/**
 * Holds key constants only and is abstract, so it is never instantiated directly. Many constants
 * may have no reference in this codebase, which is why unused-declaration warnings are suppressed.
 * The string passed to ParamHolder is each key's identity, and the field name is only its Java
 * handle. Renaming a field leaves the key alone, but editing the text changes which key the
 * constant stands for. The strings come in three styles: "vivo." names, "vcamsdk." names, and bare
 * words such as "lut" or "fusion". Keep each exactly as written, including its mix of camelCase,
 * snake_case and lowercase.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class VivoRequestKeys {

    public static final ParamHolder BEAUTY_MODE = new ParamHolder("vivo.beauty.mode");

    public static final ParamHolder BOKEH_MODE = new ParamHolder("vivo.bokeh.mode");

    public static final ParamHolder SCENE_DETECT = new ParamHolder("vivo.scene.detect");

    /**
     * "previewdetect" and PREVIEW_AI_DETECT's "previewAiDetect" are separate keys with different
     * casing, so one cannot stand in for the other.
     */
    public static final ParamHolder PREVIEW_DETECT = new ParamHolder("previewdetect");

    public static final ParamHolder BEAUTY_DEBLACK_NEVUS = new ParamHolder("vivo.control.beauty_deblacknevus");

    public static final ParamHolder BEAUTY_HAIR = new ParamHolder("vivo.control.beauty_hair");

    public static final ParamHolder PORTRAIT_NIGHT_SCENE_MODE = new ParamHolder("vivo.control.portraitNightSceneMode");

    public static final ParamHolder PORTRAIT_SINGLE_BLUR = new ParamHolder("vivo.control.PortraitSingleBlur");

    public static final ParamHolder BEAUTY_PARAM = new ParamHolder("vivo.control.beauty.param");

    public static final ParamHolder LUT = new ParamHolder("lut");

    public static final ParamHolder MAKEUP_PARAM = new ParamHolder("vivo.control.makeup.param");

    public static final ParamHolder EYE_LIGHT_PARAM = new ParamHolder("vivo.control.eyeLight.param");

    public static final ParamHolder BODY_PARAM = new ParamHolder("vivo.control.body.param");

    public static final ParamHolder PORTRAIT_PARAM = new ParamHolder("vivo.control.portrait.param");

    public static final ParamHolder PORTRAIT_EFFECT = new ParamHolder("vivo.control.portrait.effect");

    public static final ParamHolder DUAL_BOKEH = new ParamHolder("dualBokeh");

    public static final ParamHolder VIDEO_RESOLUTION = new ParamHolder("vivo.control.videoResolution");

    public static final ParamHolder IS_SPORT_BOKEH = new ParamHolder("vivo.control.isSportbokeh");

    public static final ParamHolder IS_SPAN_HALO_ENABLE = new ParamHolder("vivo.control.isSpanHaloEnable");

    public static final ParamHolder RELIGHT = new ParamHolder("relight");

    public static final ParamHolder SILHOUETTE = new ParamHolder("vivo.control.Silhouette");

    public static final ParamHolder ZEISS_COLOR = new ParamHolder("vivo.control.zeiss_color");

    public static final ParamHolder MOVIE_PORTRAIT = new ParamHolder("movieportrait");

    public static final ParamHolder TRACK_REGION = new ParamHolder("vivo.control.trackRegion");

    public static final ParamHolder LOT_DETECT = new ParamHolder("lotDetect");

    public static final ParamHolder AUTOZOOM_STATE = new ParamHolder("vivo.control.autozoom.state");

    public static final ParamHolder HUMANBODY_TRACK_ID = new ParamHolder("vivo.control.humanbodyTrackId");

    public static final ParamHolder HUMANBODY_TRACK = new ParamHolder("vivo.control.humanbodyTrack");

    public static final ParamHolder SINGLE_BLUR_LEVEL = new ParamHolder("vivo.control.singleBlur_level");

    public static final ParamHolder NEON_BLUR_LEVEL = new ParamHolder("vivo.control.neonBlur_level");

    public static final ParamHolder IS_TRIPOD_ON = new ParamHolder("vivo.control.is_tripod_on");

    public static final ParamHolder OIS_LENS_MOVE = new ParamHolder("vivo.control.oislensmove");

    public static final ParamHolder PREVIEW_MODE_STATUS = new ParamHolder("vivo.control.preview_mode_status");

    /**
     * These two keys and RAW_HDR_PARAMS use the "vivo.parameter." prefix, which differs from
     * "vivo.control." even where the rest of the name would match.
     */
    public static final ParamHolder VIVO_ALGO_AEC_FRAME_CONTROL = new ParamHolder("vivo.parameter.VivoAlgoAECFrameControl");

    public static final ParamHolder VIVO_ALGO_CAPTURE_FRAME_CONTROL = new ParamHolder("vivo.parameter.VivoAlgoCaptureFrameControl");

    /**
     * RAW_HDR_PARAMS, RAW_HDR ("rawhdr") and RAW_HDR_CAPABILITY are three distinct strings, and
     * therefore three distinct keys.
     */
    public static final ParamHolder RAW_HDR_PARAMS = new ParamHolder("vivo.parameter.rawHDRParams");

    public static final ParamHolder ZOOM_ACTION = new ParamHolder("vivo.control.zoom.action");

    public static final ParamHolder HDR_STATE = new ParamHolder("vivo.control.hdr.state");

    public static final ParamHolder FACE_TRACK = new ParamHolder("vivo.control.face.track");

    public static final ParamHolder EYE_DETECT = new ParamHolder("eyeDetect");

    public static final ParamHolder GIMBAL_CALIBRATION = new ParamHolder("vivo.control.gimbal.calibration");

    public static final ParamHolder MOTION_DENOISE = new ParamHolder("motiondenoise");

    public static final ParamHolder FD_PRIORITY = new ParamHolder("vivo.control.fd.priority");

    public static final ParamHolder SAT_ENABLE = new ParamHolder("vivo.control.sat.enable");

    public static final ParamHolder FLASH_LED = new ParamHolder("vivo.control.flash.led");

    public static final ParamHolder DELICKER = new ParamHolder("vivo.control.delicker");

    public static final ParamHolder PREVIEW_AI_DETECT = new ParamHolder("previewAiDetect");

    public static final ParamHolder AI_SCENE_PICTURE_SIZE_INDEX = new ParamHolder("vivo.ai.sceneDetect.picture.size.index");

    public static final ParamHolder AI_SCENE_CROP_RATIO = new ParamHolder("vivo.ai.sceneDetect.crop.ratio");

    public static final ParamHolder OIS = new ParamHolder("vivo.control.ois");

    public static final ParamHolder FACE_DETECT = new ParamHolder("vivo.control.face.detect");

    public static final ParamHolder CAPTURE_UI_MODE = new ParamHolder("vivo.capture.ui.mode");

    public static final ParamHolder SUPERMOON_PREVIEW_MODE = new ParamHolder("vivo.control.supermoon_preview_mode");

    public static final ParamHolder SUPERMOON_LOCATION = new ParamHolder("vivo.control.supermoonlocation");

    public static final ParamHolder ENABLE_MACRO_FALLBACK = new ParamHolder("vivo.parameter.enableMacroFallback");

    public static final ParamHolder ENABLE_MACRO_DETECT = new ParamHolder("vivo.parameter.enableMacroDetect");

    public static final ParamHolder ENABLE_AUTO_FALLBACK = new ParamHolder("vivo.control.enableAutoFallback");

    public static final ParamHolder TEMPERATURE_FPS = new ParamHolder("vivo.control.temperature_fps");

    public static final ParamHolder CURRENT_EXPOSURE_STATE = new ParamHolder("vivo.control.currentExposureState");

    public static final ParamHolder EXPOSURE_DETECT = new ParamHolder("vivo.control.exposure.detect");

    public static final ParamHolder FOCUS_PEAK = new ParamHolder("vivo.control.focus.peak");

    public static final ParamHolder VIDEO_HDR_QCOM_EIS = new ParamHolder("vivo.control.video.hdr.qcomeis");

    public static final ParamHolder AF_MODE = new ParamHolder("vivo.control.af.mode");

    public static final ParamHolder FOCUS_DISTANCE = new ParamHolder("vivo.control.focus.distance");

    public static final ParamHolder AWB_MODE = new ParamHolder("vivo.control.awb.mode");

    public static final ParamHolder EXPOSURE_TIME = new ParamHolder("vivo.control.exposure.time");

    public static final ParamHolder EXPOSURE_COMPENSATION = new ParamHolder("vivo.control.exposure.compensation");

    public static final ParamHolder SENSITIVITY = new ParamHolder("vivo.control.sensitivity");

    public static final ParamHolder COLOR_TEMPERATURE = new ParamHolder("vivo.control.color.temperature");

    public static final ParamHolder COLOUR_HUE = new ParamHolder("vivo.control.colour.hue");

    public static final ParamHolder RECORD_SUPER_EIS_ENABLE = new ParamHolder("vivo.record.super.eis.enable");

    public static final ParamHolder RECORD_EIS_MODE_ENABLE = new ParamHolder("vivo.record.eis.mode.enable");

    public static final ParamHolder RECORD_EIS = new ParamHolder("vivo.record.eis");

    public static final ParamHolder RECORD_FPS = new ParamHolder("vivo.record.fps");

    /**
     * The key text reads "remosic", while REMOSAIC_PIXEL_SHIFT and REMOSAIC_CAPABILITY read
     * "remosaic". These keys share no text, so keep this spelling as it stands.
     */
    public static final ParamHolder CAPTURE_REMOSIC = new ParamHolder("vivo.capture.remosic");

    public static final ParamHolder CAPTURE_MULTI_FRAME = new ParamHolder("vivo.capture.multi_frame");

    public static final ParamHolder CAPTURE_EIS = new ParamHolder("vivo.capture.eis");

    public static final ParamHolder CAPTURE_BEST_MOMENT = new ParamHolder("vivo.capture.bestMoment");

    public static final ParamHolder RAW_HDR = new ParamHolder("rawhdr");

    public static final ParamHolder CAPTURE_LOW_LIGHT = new ParamHolder("vivo.capture.lowLight");

    public static final ParamHolder CAPTURE_LONG_SHOT = new ParamHolder("vivo.capture.longShot");

    public static final ParamHolder CAPTURE_LONG_SHOT_ABORT = new ParamHolder("vivo.capture.longShot.abort");

    public static final ParamHolder CAPTURE_PANORAMA = new ParamHolder("vivo.capture.panorama");

    public static final ParamHolder CAPTURE_HDR = new ParamHolder("vivo.capture.hdr");

    public static final ParamHolder CAPTURE_LLHDR = new ParamHolder("vivo.capture.llhdr");

    public static final ParamHolder IS_RAWNR_MODE = new ParamHolder("vivo.control.is_rawnr_mode");

    /**
     * The tail matches SINGLE_BLUR_LEVEL, but this key sits under "vivo.capture." rather than
     * "vivo.control.", so the two are separate keys.
     */
    public static final ParamHolder CAPTURE_SINGLE_BLUR_LEVEL = new ParamHolder("vivo.capture.singleBlur_level");

    public static final ParamHolder CAPTURE_DOCUMENT = new ParamHolder("vivo.capture.document");

    public static final ParamHolder DOCUMENT_AI_SCENE_TYPE = new ParamHolder("vivo.control.document.aiSceneType");

    public static final ParamHolder DOCUMENT_AREA = new ParamHolder("vivo.control.document.area");

    public static final ParamHolder DOCUMENT_TWEEN_ANIMATION = new ParamHolder("vivo.control.document.tweenAnimation");

    /**
     * This differs from IS_ENABLE_DOC_HR only by the ".document" segment, so the two strings name
     * two keys.
     */
    public static final ParamHolder DOCUMENT_ENABLE_DOC_HR = new ParamHolder("vivo.control.document.isEnableDocHR");

    /**
     * The field carries the DOCUMENT_ prefix, but its key is a bare word outside the
     * "vivo.control.document." family.
     */
    public static final ParamHolder DOCUMENT_JPEG_PACK = new ParamHolder("documentJpegPack");

    public static final ParamHolder IS_ENABLE_DOC_HR = new ParamHolder("vivo.control.isEnableDocHR");

    public static final ParamHolder CAPTURE_CUSTOM_SIZE = new ParamHolder("vivo.capture.custom_size");

    public static final ParamHolder NEED_SW_ENCODE = new ParamHolder("vivo.capture.needSWEncode");

    public static final ParamHolder STEP_BEAUTY = new ParamHolder("vivo.capture.stepBeauty");

    public static final ParamHolder CAPTURE_ADVANCE = new ParamHolder("vivo.capture.advance");

    public static final ParamHolder NICE_MAGIC_ENABLE = new ParamHolder("vivo.control.NiceMagicEnable");

    public static final ParamHolder SUPER_MOON = new ParamHolder("vivo.capture.super_moon");

    public static final ParamHolder LANDSCAPE_MOON = new ParamHolder("vivo.capture.landscape_moon");

    public static final ParamHolder SUPER_NIGHT = new ParamHolder("vivo.capture.superNight");

    public static final ParamHolder FRONT_SUPER_NIGHT = new ParamHolder("vivo.capture.front.superNight");

    public static final ParamHolder CLEAR_ZOOM = new ParamHolder("vivo.capture.clearZoom");

    public static final ParamHolder PIXEL_SHIFT = new ParamHolder("vivo.capture.pixelShift");

    public static final ParamHolder REMOSAIC_PIXEL_SHIFT = new ParamHolder("vivo.capture.remosaic.pixelShift");

    public static final ParamHolder FILTER_PARAM = new ParamHolder("vivo.capture.filter.param");

    public static final ParamHolder FILTER_RENDER = new ParamHolder("vivo.capture.filter.render");

    public static final ParamHolder BRIGHT_SPOTS = new ParamHolder("vivo.capture.bright.spots");

    public static final ParamHolder CAPTURE_MIRROR = new ParamHolder("vivo.capture.mirror");

    public static final ParamHolder CAPTURE_WATERMARK = new ParamHolder("vivo.capture.watermark");

    public static final ParamHolder VIDEO_WATERMARK = new ParamHolder("vivo.video.watermark");

    public static final ParamHolder SUPERSTAR = new ParamHolder("superstar");

    public static final ParamHolder AI_COMPOSITION = new ParamHolder("aicomposition");

    public static final ParamHolder SAVE_RAW = new ParamHolder("vivo.capture.save.raw");

    public static final ParamHolder SAVE_PRORAW = new ParamHolder("vivo.capture.save.proraw");

    public static final ParamHolder FUSION = new ParamHolder("fusion");

    public static final ParamHolder STREAMER_CONTINUING = new ParamHolder("vivo.capture.streamer.continuing");

    public static final ParamHolder FILTER_INFO = new ParamHolder("vivo.capture.filter.info");

    public static final ParamHolder AI_NR = new ParamHolder("vivo.capture.ai.nr");

    public static final ParamHolder RECORD_MIRROR = new ParamHolder("vivo.record.mirror");

    /**
     * STREAMER_VCF_VIF_SNAP_SHOT at the end of the class is a different key from this one, not an
     * alias.
     */
    public static final ParamHolder STREAMER_SNAP_SHOT = new ParamHolder("vivo.capture.streamer.snap.shot");

    public static final ParamHolder REPROCESS_TYPE = new ParamHolder("vivo.parameter.reprocess.type");

    public static final ParamHolder DISTORTION = new ParamHolder("distortion");

    public static final ParamHolder FACE_DISTORTION_CORRECTION = new ParamHolder("vivo.capture.face.distortion.correction");

    public static final ParamHolder DEBUG_CAPTURE_REQUEST_ID = new ParamHolder("vivo.debug.capture.requestId");

    public static final ParamHolder AP_VIF_REQUEST_ID = new ParamHolder("vivo.control.ap.vif.requestId");

    public static final ParamHolder DISPLAY_TIME_STAMP = new ParamHolder("vivo.control.displayTimeStamp");

    public static final ParamHolder BESTMOMENT_GROUP_ID = new ParamHolder("vivo.control.bestmoment.groupId");

    /**
     * Every REPEATING_ field in this class uses the "vcamsdk.repeating." prefix, while the other
     * vcamsdk keys use ".capture." or ".control.".
     */
    public static final ParamHolder REPEATING_ISP_SINGLE_FRAME = new ParamHolder("vcamsdk.repeating.isp.single.frame");

    public static final ParamHolder REPEATING_MAX_EXPOSURE_TIME = new ParamHolder("vcamsdk.repeating.max.exposure.time");

    public static final ParamHolder REPEATING_TIMELAPSE_EIS_OFF = new ParamHolder("vcamsdk.repeating.control.timelapseEisOFF");

    public static final ParamHolder REPEATING_MAKEUP_TYPE = new ParamHolder("vcamsdk.repeating.makeup.type");

    public static final ParamHolder REPEATING_MAKEUP_VALUE = new ParamHolder("vcamsdk.repeating.makeup.value");

    public static final ParamHolder REPEATING_MAKEUP_IS_MALE_VALUE = new ParamHolder("vcamsdk.repeating.makeup.ismalevalue");

    public static final ParamHolder REPEATING_STREAMER_SCENE_TYPE = new ParamHolder("vcamsdk.repeating.streamer.scene.type");

    /**
     * This is the only constant built with the no-argument constructor, so it is given no name
     * string here.
     */
    public static final ParamHolder DEFAULT_KEY = new ParamHolder();

    public static final ParamHolder REPEATING_SAT_LAST_FALLBACK = new ParamHolder("vcamsdk.repeating.sat.lastFallback");

    public static final ParamHolder BEAUTY = new ParamHolder("beauty");

    public static final ParamHolder REPEATING_VIDEO_HDR = new ParamHolder("vcamsdk.repeating.video.hdr");

    public static final ParamHolder FACE_ENHANCE = new ParamHolder("faceenhance");

    public static final ParamHolder COVER_DETECT_MONO = new ParamHolder("vivo.control.coverdetect.mono");

    public static final ParamHolder REPEATING_IS_PRO_RAW_ON = new ParamHolder("vcamsdk.repeating.is_ProRaw_on");
    public static final ParamHolder REPEATING_SAT_PIP_LIMIT_PREVIEW_FPS = new ParamHolder("vcamsdk.repeating.sat.pip.limit.preview.fps");

    public static final ParamHolder REPEATING_EXPOSURE_METERING_MODE = new ParamHolder("vcamsdk.repeating.exposure_metering_mode");

    public static final ParamHolder SUPERNS_VIDEO_NIGHT = new ParamHolder("vivo.control.superns.video.night");

    public static final ParamHolder TWO_PASS = new ParamHolder("vivo.control.2pass");

    public static final ParamHolder UI_SWITCH_STATE = new ParamHolder("vivo.control.uiSwitch_state");

    /**
     * This is a separate key whose text extends UI_SWITCH_STATE's with "_preview".
     */
    public static final ParamHolder UI_SWITCH_STATE_PREVIEW = new ParamHolder("vivo.control.uiSwitch_state_preview");

    public static final ParamHolder MAX_MAGNITUDE  = new ParamHolder("vivo.parameter.maxMagnitude");

    public static final ParamHolder FIND_CONSTELLATION  = new ParamHolder("vivo.parameter.findConstellation");

    public static final ParamHolder CONSTELLATION_TYPE = new ParamHolder("vivo.parameter.constellationType");

    public static final ParamHolder SLOW_VIDEO_FPS = new ParamHolder("vivo.control.slow.video.fps");

    public static final ParamHolder CURRENT_MINI_VLOG_EFFECT = new ParamHolder("vivo.control.currentMiniVlogEffect");

    /**
     * These two are ParamGroup instances, not keys, and are created without arguments. Nothing in
     * this class adds members to them.
     */
    public static final ParamGroup FIRST_PARAM_GROUP = new ParamGroup();

    public static final ParamGroup SECOND_PARAM_GROUP = new ParamGroup();

    /**
     * Together with VCF_VIF_SWITCH, this sits under "vcamsdk." outside the repeating set.
     */
    public static final ParamHolder CAPTURE_NATIVE_MODE = new ParamHolder("vcamsdk.capture.nativemode");

    public static final ParamHolder CCT_LUX = new ParamHolder("vivo.parameter.cctlux");

    public static final ParamHolder VCF_VIF_SWITCH = new ParamHolder("vcamsdk.control.VcfVifSwitch");

    /**
     * 能力检测表支持状态读取keys
     */
    public static final ParamHolder AWB_DETECT_CAPABILITY = new ParamHolder("vivo.control.awb.detect.capability");

    /**
     * The capability keys below follow "vivo.control.<feature>.capability". The exceptions are the
     * "vivo.capability." keys further down.
     */
    public static final ParamHolder BANDING_DETECT_CAPABILITY = new ParamHolder("vivo.control.banding.detect.capability");

    public static final ParamHolder ALL_IN_FOCUS_DETECT_CAPABILITY = new ParamHolder("vivo.control.allInFocus.detect.capability");

    public static final ParamHolder DIRTY_DETECT_CAPABILITY = new ParamHolder("vivo.control.dirty.detect.capability");

    public static final ParamHolder CHILD_DETECT_CAPABILITY = new ParamHolder("vivo.control.child.detect.capability");

    public static final ParamHolder GENDER_DETECT_CAPABILITY = new ParamHolder("vivo.control.gender.detect.capability");

    public static final ParamHolder PALM_DETECT_CAPABILITY = new ParamHolder("vivo.control.palm.detect.capability");

    public static final ParamHolder VIDEO_NIGHT_DETECT_CAPABILITY = new ParamHolder("vivo.control.videonight.detect.capability");

    public static final ParamHolder SCENE_CHANGE_DETECT_CAPABILITY = new ParamHolder("vivo.control.sceneChange.detect.capability");

    public static final ParamHolder HDR_HIGHLIGHT_DETECT_CAPABILITY = new ParamHolder("vivo.control.hdr.highlight.detect.capability");

    public static final ParamHolder AINR_CAPABILITY = new ParamHolder("vivo.control.AINR.capability");

    public static final ParamHolder AI_SCENE_CAPABILITY = new ParamHolder("vivo.control.aiScene.capability");

    public static final ParamHolder CLEAR_ZOOM_CAPABILITY = new ParamHolder("vivo.control.clearZoom.capability");

    public static final ParamHolder DOCUMENT_CAPABILITY = new ParamHolder("vivo.control.document.capability");

    public static final ParamHolder EXTREME_NIGHT_CAPABILITY = new ParamHolder("vivo.control.extreme.night.capability");

    public static final ParamHolder HD_CAPABILITY = new ParamHolder("vivo.control.hd.capability");

    public static final ParamHolder HDR_CAPABILITY = new ParamHolder("vivo.control.hdr.capability");

    public static final ParamHolder LLHDR_CAPABILITY = new ParamHolder("vivo.control.llhdr.capability");

    public static final ParamHolder LOW_LIGHT_CAPABILITY = new ParamHolder("vivo.control.lowLight.capability");

    public static final ParamHolder MOTION_CAPABILITY = new ParamHolder("vivo.control.motion.capability");

    public static final ParamHolder NIGHT_CAPABILITY = new ParamHolder("vivo.control.night.capability");

    public static final ParamHolder PIXEL_SHIFT_CAPABILITY = new ParamHolder("vivo.control.pixelshift.capability");

    public static final ParamHolder PORTRAIT_NIGHT_CAPABILITY = new ParamHolder("vivo.control.portrait.night.capability");

    public static final ParamHolder RAW_HDR_CAPABILITY = new ParamHolder("vivo.control.rawhdr.capability");

    public static final ParamHolder REMOSAIC_CAPABILITY = new ParamHolder("vivo.control.remosaic.capability");

    public static final ParamHolder STAR_CAPABILITY = new ParamHolder("vivo.control.star.capability");

    public static final ParamHolder SUPER_MOON_CAPABILITY = new ParamHolder("vivo.control.superMoon.capability");

    public static final ParamHolder SUPER_NIGHT_CAPABILITY = new ParamHolder("vivo.control.superNight.capability");

    public static final ParamHolder TRIPOD_CAPABILITY = new ParamHolder("vivo.control.tripod.capability");

    public static final ParamHolder FAST_SUPERNS_CAPABILITY = new ParamHolder("vivo.control.fast.superns.capability");

    public static final ParamHolder HDR_LITE_CAPABILITY = new ParamHolder("vivo.control.hdrlite.capability");

    public static final ParamHolder NIGHT_SHOW_CAPABILITY = new ParamHolder("vivo.control.night.show.capability");

    /**
     * Unlike its neighbours, this key puts "capability" first and does not end in ".capability".
     */
    public static final ParamHolder CAPTURE_NICE_CAPABILITY = new ParamHolder("vivo.capability.capture.nice");

    public static final ParamHolder NIGHT_REMOSAIC_CAPABILITY = new ParamHolder("vivo.control.night.remosaic.capability");

    /**
     * TEMPERATURE, TEMPERATURE_FPS and COLOR_TEMPERATURE are distinct strings and so unrelated
     * keys.
     */
    public static final ParamHolder TEMPERATURE = new ParamHolder("vivo.control.temperature");

    public static final ParamHolder LIMIT_SINGLE = new ParamHolder("vivo.control.limitsingle");

    public static final ParamHolder FISHEYE = new ParamHolder("vivo.control.fisheye");

    public static final ParamHolder WB_RECOGNITION_REGION = new ParamHolder("vivo.control.wb.recognition.region");

    public static final ParamHolder AWB_PRO_MODE_CCT = new ParamHolder("vivo.control.AWBProModeCCT");

    public static final ParamHolder AWB_PRO_MODE_GAIN_VALUE = new ParamHolder("vivo.control.AWBProModeGainValue");

    public static final ParamHolder OIS_PANNING_MODE = new ParamHolder("vivo.control.oisPanningMode");

    public static final ParamHolder MOTION_CAPTURE_MODE = new ParamHolder("vivo.control.motionCaptureMode");

    public static final ParamHolder SINGLE_BLUR_JPEG_PACK = new ParamHolder("singleBlurJpegPack");

    public static final ParamHolder IS_LOW_LIGHT_OPTIMIZATION = new ParamHolder("vivo.control.isLowLightOptimization");

    public static final ParamHolder QUICK_NIGHT_CAPTURE = new ParamHolder("vivo.control.quickNightCapture");

    public static final ParamHolder QUICK_SHOT = new ParamHolder("vivo.control.quickShot");

    public static final ParamHolder TORCH_STRENGTH_LEVEL = new ParamHolder("vivo.control.torchStrengthLevel");

    /**
     * The tail matches CAPTURE_IS_SHORT_TORCH_FLASH_MODE, but this one is under "vivo.control.",
     * so there are two keys to set.
     */
    public static final ParamHolder IS_SHORT_TORCH_FLASH_MODE = new ParamHolder("vivo.control.isShortTorchFlashMode");

    public static final ParamHolder CAPTURE_IS_SHORT_TORCH_FLASH_MODE = new ParamHolder("vivo.capture.isShortTorchFlashMode");

    public static final ParamHolder CAPTURE_SHORT_TORCH_OPEN_TIME = new ParamHolder("vivo.capture.shortTorchOpenTime");

    public static final ParamHolder ZEISS_PS = new ParamHolder("vivo.control.zeiss_ps");

    public static final ParamHolder SUPER_DOC = new ParamHolder("superdoc");

    /**
     * The field name lacks CAPABILITY, yet its key lives under "vivo.capability.".
     */
    public static final ParamHolder CAPTURE_DOC_FOCUS = new ParamHolder("vivo.capability.capture.docFocus");

    public static final ParamHolder CAPTURE_XDR = new ParamHolder("vivo.capture.xdr");

    public static final ParamHolder XDR_GAIN_MAP = new ParamHolder("vivo.xdr.gain.map");

    public static final ParamHolder IS_DECREASE_EXPOSURE = new ParamHolder("vivo.control.isdecreaseExposure");

    /**
     * This is a separate key from SUPERMOON_PREVIEW_MODE; only the "_for_base" suffix tells them
     * apart.
     */
    public static final ParamHolder SUPERMOON_PREVIEW_MODE_FOR_BASE = new ParamHolder("vivo.control.supermoon_preview_mode_for_base");

    public static final ParamHolder PORTRAIT_PANNING = new ParamHolder("vivo.control.portraitPanning");

    public static final ParamHolder IS_STARRY_SKY_PORTRAIT_ON = new ParamHolder("vivo.control.isStarrySkyPortraitOn");

    public static final ParamHolder STAR_AR_FUSION = new ParamHolder("starARfusion");
    /***************** Movie Effect *****************/
    public static final ParamHolder MOVIE_EFFECT_SLOW_SHUTTER = new ParamHolder("vivo.movie.effect.slowShutter");
    /**
     * The preview variant is its own key, distinct from MOVIE_EFFECT_SLOW_SHUTTER.
     */
    public static final ParamHolder MOVIE_EFFECT_SLOW_SHUTTER_PREVIEW = new ParamHolder("vivo.movie.effect.slowShutter.preview");

    public static final ParamHolder AI_SCENE_LIMIT = new ParamHolder("vivo.control.aiScene_limit");

    /***************** Capability *****************/
    public static final ParamHolder CAPTURE_AIGC_CAPABILITY = new ParamHolder("vivo.capability.capture.aigc");
    /**
     * Like CAPTURE_AIGC_CAPABILITY, this uses the "vivo.capability." prefix form rather than the
     * ".capability" suffix.
     */
    public static final ParamHolder PREVIEW_AIVISION_DETECT_CAPABILITY = new ParamHolder("vivo.capability.preview.aivision.detect");

    // efx
    public static final ParamHolder EFFECT_ADJUSTER_INTENSITY = new ParamHolder("vivo.control.effectAdjuster.intensity");
    /**
     * Intensity and on/off are two separate keys under the same "vivo.control.effectAdjuster."
     * prefix.
     */
    public static final ParamHolder EFFECT_ADJUSTER_ON = new ParamHolder("vivo.control.effectAdjuster.on");
    /***************** vcf vif Snapshot *****************/

    public static final ParamHolder STREAMER_VCF_VIF_SNAP_SHOT = new ParamHolder("vivo.capture.streamer.vcf.vif.snap.shot");

}
