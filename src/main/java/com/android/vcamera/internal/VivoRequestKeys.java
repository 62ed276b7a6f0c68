/*
 * Declares one object per key as a public static final field. Almost all are PipPreviewConfig
 * objects built from a single string, DEFAULT_KEY is built with no argument, and two fields are
 * ParamGroup objects. There are no methods, so callers only read fields. Static fields are created
 * in declaration order when the class is first initialized, and every field holds its own new
 * object, so no two fields share an instance even where their strings look close. The banner
 * comments only group lines in the source and change nothing at run time.
 */
package com.android.vcamera.internal;

/**
 * Holds key constants only and is abstract, so it is never instantiated directly. Many constants
 * may have no reference in this codebase, which is why unused-declaration warnings are suppressed.
 * The string passed to PipPreviewConfig is each key's identity, and the field name is only its Java
 * handle. Renaming a field leaves the key alone, but editing the text changes which key the
 * constant stands for. The strings come in three styles: "vivo." names, "vcamsdk." names, and bare
 * words such as "lut" or "fusion". Keep each exactly as written, including its mix of camelCase,
 * snake_case and lowercase.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class VivoRequestKeys {

    /**
     * A separate key from BEAUTY further down, whose string is the bare word beauty. It is also
     * separate from BEAUTY_PARAM, which sits under the control segment.
     */
    public static final PipPreviewConfig BEAUTY_MODE = new PipPreviewConfig("vivo.beauty.mode");

    /**
     * Distinct from DUAL_BOKEH, a bare camelCase word, and from IS_SPORT_BOKEH. The three strings
     * share no prefix, so a prefix search on this one finds neither of the others.
     */
    public static final PipPreviewConfig BOKEH_MODE = new PipPreviewConfig("vivo.bokeh.mode");

    public static final PipPreviewConfig SCENE_DETECT = new PipPreviewConfig("vivo.scene.detect");

    /**
     * All lower case with no separator. PREVIEW_AI_DETECT below is camelCase, so the two strings
     * differ in more than the Ai part.
     */
    public static final PipPreviewConfig PREVIEW_DETECT = new PipPreviewConfig("previewdetect");

    public static final PipPreviewConfig BEAUTY_DEBLACK_NEVUS = new PipPreviewConfig("vivo.control.beauty_deblacknevus");

    public static final PipPreviewConfig BEAUTY_HAIR = new PipPreviewConfig("vivo.control.beauty_hair");

    public static final PipPreviewConfig PORTRAIT_NIGHT_SCENE_MODE = new PipPreviewConfig("vivo.control.portraitNightSceneMode");

    /**
     * The last segment starts with a capital P, unlike SINGLE_BLUR_LEVEL and
     * CAPTURE_SINGLE_BLUR_LEVEL, which write singleBlur_level.
     */
    public static final PipPreviewConfig PORTRAIT_SINGLE_BLUR = new PipPreviewConfig("vivo.control.PortraitSingleBlur");

    /**
     * One of five param keys under the control segment: beauty, makeup, eye light, body and
     * portrait. PORTRAIT_EFFECT ends in effect instead and is a different key.
     */
    public static final PipPreviewConfig BEAUTY_PARAM = new PipPreviewConfig("vivo.control.beauty.param");

    /**
     * One of the bare single-word keys with no dotted prefix, like RELIGHT, DISTORTION and FUSION.
     */
    public static final PipPreviewConfig LUT = new PipPreviewConfig("lut");

    public static final PipPreviewConfig MAKEUP_PARAM = new PipPreviewConfig("vivo.control.makeup.param");

    public static final PipPreviewConfig EYE_LIGHT_PARAM = new PipPreviewConfig("vivo.control.eyeLight.param");

    public static final PipPreviewConfig BODY_PARAM = new PipPreviewConfig("vivo.control.body.param");

    public static final PipPreviewConfig PORTRAIT_PARAM = new PipPreviewConfig("vivo.control.portrait.param");

    public static final PipPreviewConfig PORTRAIT_EFFECT = new PipPreviewConfig("vivo.control.portrait.effect");

    public static final PipPreviewConfig DUAL_BOKEH = new PipPreviewConfig("dualBokeh");

    public static final PipPreviewConfig VIDEO_RESOLUTION = new PipPreviewConfig("vivo.control.videoResolution");

    /**
     * Only the first letter of the tail is capitalised, so the text ends isSportbokeh, and
     * isSportBokeh would be a different string.
     */
    public static final PipPreviewConfig IS_SPORT_BOKEH = new PipPreviewConfig("vivo.control.isSportbokeh");

    public static final PipPreviewConfig IS_SPAN_HALO_ENABLE = new PipPreviewConfig("vivo.control.isSpanHaloEnable");

    public static final PipPreviewConfig RELIGHT = new PipPreviewConfig("relight");

    /**
     * Silhouette starts with a capital letter, while most control keys start their last word in
     * lower case.
     */
    public static final PipPreviewConfig SILHOUETTE = new PipPreviewConfig("vivo.control.Silhouette");

    public static final PipPreviewConfig ZEISS_COLOR = new PipPreviewConfig("vivo.control.zeiss_color");

    public static final PipPreviewConfig MOVIE_PORTRAIT = new PipPreviewConfig("movieportrait");

    public static final PipPreviewConfig TRACK_REGION = new PipPreviewConfig("vivo.control.trackRegion");

    public static final PipPreviewConfig LOT_DETECT = new PipPreviewConfig("lotDetect");

    public static final PipPreviewConfig AUTOZOOM_STATE = new PipPreviewConfig("vivo.control.autozoom.state");

    /**
     * This string is HUMANBODY_TRACK's string plus Id, so a startsWith test on the shorter string
     * also accepts this one.
     */
    public static final PipPreviewConfig HUMANBODY_TRACK_ID = new PipPreviewConfig("vivo.control.humanbodyTrackId");

    public static final PipPreviewConfig HUMANBODY_TRACK = new PipPreviewConfig("vivo.control.humanbodyTrack");

    /**
     * Shares the tail singleBlur_level with CAPTURE_SINGLE_BLUR_LEVEL, and only the control versus
     * capture segment tells them apart.
     */
    public static final PipPreviewConfig SINGLE_BLUR_LEVEL = new PipPreviewConfig("vivo.control.singleBlur_level");

    public static final PipPreviewConfig NEON_BLUR_LEVEL = new PipPreviewConfig("vivo.control.neonBlur_level");

    public static final PipPreviewConfig IS_TRIPOD_ON = new PipPreviewConfig("vivo.control.is_tripod_on");

    /**
     * Written as one lower-case run, oislensmove, while OIS and OIS_PANNING_MODE use ois and
     * oisPanningMode. A search for lensMove in camelCase will not find it.
     */
    public static final PipPreviewConfig OIS_LENS_MOVE = new PipPreviewConfig("vivo.control.oislensmove");

    public static final PipPreviewConfig PREVIEW_MODE_STATUS = new PipPreviewConfig("vivo.control.preview_mode_status");

    public static final PipPreviewConfig VIVO_ALGO_AEC_FRAME_CONTROL = new PipPreviewConfig("vivo.parameter.VivoAlgoAECFrameControl");

    public static final PipPreviewConfig VIVO_ALGO_CAPTURE_FRAME_CONTROL = new PipPreviewConfig("vivo.parameter.VivoAlgoCaptureFrameControl");

    /**
     * Uses the parameter segment with rawHDRParams in mixed case. RAW_HDR is the bare lower-case
     * rawhdr and RAW_HDR_CAPABILITY sits under control, so the three share no common prefix.
     */
    public static final PipPreviewConfig RAW_HDR_PARAMS = new PipPreviewConfig("vivo.parameter.rawHDRParams");

    public static final PipPreviewConfig ZOOM_ACTION = new PipPreviewConfig("vivo.control.zoom.action");

    /**
     * HDR_STATE, CAPTURE_HDR, CAPTURE_LLHDR, REPEATING_VIDEO_HDR and HDR_CAPABILITY each hold a
     * different string, spread over the control, capture and vcamsdk.repeating prefixes.
     */
    public static final PipPreviewConfig HDR_STATE = new PipPreviewConfig("vivo.control.hdr.state");

    /**
     * FACE_TRACK and FACE_DETECT differ only in the last word after the face segment.
     * FACE_DISTORTION_CORRECTION sits under capture instead.
     */
    public static final PipPreviewConfig FACE_TRACK = new PipPreviewConfig("vivo.control.face.track");

    /**
     * A bare camelCase word, like LOT_DETECT and PREVIEW_AI_DETECT, and no dotted form of it
     * appears in this class.
     */
    public static final PipPreviewConfig EYE_DETECT = new PipPreviewConfig("eyeDetect");

    public static final PipPreviewConfig GIMBAL_CALIBRATION = new PipPreviewConfig("vivo.control.gimbal.calibration");

    public static final PipPreviewConfig MOTION_DENOISE = new PipPreviewConfig("motiondenoise");

    public static final PipPreviewConfig FD_PRIORITY = new PipPreviewConfig("vivo.control.fd.priority");

    /**
     * SAT_ENABLE is under the control segment. SAT_FORCE_ACTIVE uses the parameter segment, and
     * the two REPEATING_SAT keys use the vcamsdk.repeating prefix.
     */
    public static final PipPreviewConfig SAT_ENABLE = new PipPreviewConfig("vivo.control.sat.enable");

    public static final PipPreviewConfig FLASH_LED = new PipPreviewConfig("vivo.control.flash.led");

    public static final PipPreviewConfig DELICKER = new PipPreviewConfig("vivo.control.delicker");

    public static final PipPreviewConfig PREVIEW_AI_DETECT = new PipPreviewConfig("previewAiDetect");

    /**
     * These two scene keys use an ai segment in place of control. They do not share a prefix with
     * AI_SCENE_CAPABILITY or AI_SCENE_LIMIT, which write aiScene under control.
     */
    public static final PipPreviewConfig AI_SCENE_PICTURE_SIZE_INDEX = new PipPreviewConfig("vivo.ai.sceneDetect.picture.size.index");

    public static final PipPreviewConfig AI_SCENE_CROP_RATIO = new PipPreviewConfig("vivo.ai.sceneDetect.crop.ratio");

    public static final PipPreviewConfig OIS = new PipPreviewConfig("vivo.control.ois");

    public static final PipPreviewConfig FACE_DETECT = new PipPreviewConfig("vivo.control.face.detect");

    public static final PipPreviewConfig CAPTURE_UI_MODE = new PipPreviewConfig("vivo.capture.ui.mode");

    /**
     * The moon keys spell the word several ways: supermoon_preview_mode here, supermoonlocation
     * with no separator, super_moon under capture, and superMoon in the capability key.
     * SUPERMOON_PREVIEW_MODE_FOR_BASE extends this exact string with _for_base.
     */
    public static final PipPreviewConfig SUPERMOON_PREVIEW_MODE = new PipPreviewConfig("vivo.control.supermoon_preview_mode");

    public static final PipPreviewConfig SUPERMOON_LOCATION = new PipPreviewConfig("vivo.control.supermoonlocation");

    /**
     * The two macro switches and SAT_FORCE_ACTIVE use the parameter segment. ENABLE_AUTO_FALLBACK
     * uses control, so the fallback keys do not share a prefix.
     */
    public static final PipPreviewConfig ENABLE_MACRO_FALLBACK = new PipPreviewConfig("vivo.parameter.enableMacroFallback");

    public static final PipPreviewConfig SAT_FORCE_ACTIVE = new PipPreviewConfig("vivo.parameter.satForceActive");

    public static final PipPreviewConfig ENABLE_MACRO_DETECT = new PipPreviewConfig("vivo.parameter.enableMacroDetect");

    public static final PipPreviewConfig ENABLE_AUTO_FALLBACK = new PipPreviewConfig("vivo.control.enableAutoFallback");

    /**
     * TEMPERATURE further down is this string without _fps, so a startsWith test on that string
     * also accepts this one.
     */
    public static final PipPreviewConfig TEMPERATURE_FPS = new PipPreviewConfig("vivo.control.temperature_fps");

    public static final PipPreviewConfig CURRENT_EXPOSURE_STATE = new PipPreviewConfig("vivo.control.currentExposureState");

    public static final PipPreviewConfig EXPOSURE_DETECT = new PipPreviewConfig("vivo.control.exposure.detect");

    public static final PipPreviewConfig FOCUS_PEAK = new PipPreviewConfig("vivo.control.focus.peak");

    public static final PipPreviewConfig VIDEO_HDR_QCOM_EIS = new PipPreviewConfig("vivo.control.video.hdr.qcomeis");

    public static final PipPreviewConfig AF_MODE = new PipPreviewConfig("vivo.control.af.mode");

    public static final PipPreviewConfig FOCUS_DISTANCE = new PipPreviewConfig("vivo.control.focus.distance");

    public static final PipPreviewConfig AWB_MODE = new PipPreviewConfig("vivo.control.awb.mode");

    public static final PipPreviewConfig EXPOSURE_TIME = new PipPreviewConfig("vivo.control.exposure.time");

    public static final PipPreviewConfig EXPOSURE_COMPENSATION = new PipPreviewConfig("vivo.control.exposure.compensation");

    public static final PipPreviewConfig SENSITIVITY = new PipPreviewConfig("vivo.control.sensitivity");

    /**
     * This key spells color while COLOUR_HUE below spells colour, and each spelling is its own
     * key.
     */
    public static final PipPreviewConfig COLOR_TEMPERATURE = new PipPreviewConfig("vivo.control.color.temperature");

    public static final PipPreviewConfig COLOUR_HUE = new PipPreviewConfig("vivo.control.colour.hue");

    public static final PipPreviewConfig RECORD_SUPER_EIS_ENABLE = new PipPreviewConfig("vivo.record.super.eis.enable");

    public static final PipPreviewConfig RECORD_EIS_MODE_ENABLE = new PipPreviewConfig("vivo.record.eis.mode.enable");

    /**
     * This string is a prefix of RECORD_EIS_MODE_ENABLE's but not of RECORD_SUPER_EIS_ENABLE's,
     * which puts super before eis.
     */
    public static final PipPreviewConfig RECORD_EIS = new PipPreviewConfig("vivo.record.eis");

    /**
     * RECORD_FPS, SLOW_VIDEO_FPS and TEMPERATURE_FPS all end in fps but sit under record and
     * control, so they are three unrelated keys.
     */
    public static final PipPreviewConfig RECORD_FPS = new PipPreviewConfig("vivo.record.fps");

    /**
     * The string reads remosic, so a text search for remosaic, as written in REMOSAIC_PIXEL_SHIFT
     * and REMOSAIC_CAPABILITY, will not find this key.
     */
    public static final PipPreviewConfig CAPTURE_REMOSIC = new PipPreviewConfig("vivo.capture.remosic");

    public static final PipPreviewConfig CAPTURE_MULTI_FRAME = new PipPreviewConfig("vivo.capture.multi_frame");

    public static final PipPreviewConfig CAPTURE_EIS = new PipPreviewConfig("vivo.capture.eis");

    public static final PipPreviewConfig CAPTURE_BEST_MOMENT = new PipPreviewConfig("vivo.capture.bestMoment");

    public static final PipPreviewConfig RAW_HDR = new PipPreviewConfig("rawhdr");

    public static final PipPreviewConfig CAPTURE_LOW_LIGHT = new PipPreviewConfig("vivo.capture.lowLight");

    public static final PipPreviewConfig CAPTURE_LONG_SHOT = new PipPreviewConfig("vivo.capture.longShot");

    /**
     * Extends the long-shot string with .abort, so CAPTURE_LONG_SHOT's text is a prefix of this
     * one.
     */
    public static final PipPreviewConfig CAPTURE_LONG_SHOT_ABORT = new PipPreviewConfig("vivo.capture.longShot.abort");

    public static final PipPreviewConfig CAPTURE_PANORAMA = new PipPreviewConfig("vivo.capture.panorama");

    public static final PipPreviewConfig CAPTURE_HDR = new PipPreviewConfig("vivo.capture.hdr");

    public static final PipPreviewConfig CAPTURE_LLHDR = new PipPreviewConfig("vivo.capture.llhdr");

    /**
     * Snake case under control, like is_tripod_on, while most other is keys use camelCase, such as
     * isSpanHaloEnable.
     */
    public static final PipPreviewConfig IS_RAWNR_MODE = new PipPreviewConfig("vivo.control.is_rawnr_mode");

    public static final PipPreviewConfig CAPTURE_SINGLE_BLUR_LEVEL = new PipPreviewConfig("vivo.capture.singleBlur_level");

    public static final PipPreviewConfig CAPTURE_DOCUMENT = new PipPreviewConfig("vivo.capture.document");

    public static final PipPreviewConfig DOCUMENT_AI_SCENE_TYPE = new PipPreviewConfig("vivo.control.document.aiSceneType");

    public static final PipPreviewConfig DOCUMENT_AREA = new PipPreviewConfig("vivo.control.document.area");

    public static final PipPreviewConfig DOCUMENT_TWEEN_ANIMATION = new PipPreviewConfig("vivo.control.document.tweenAnimation");

    /**
     * This string and IS_ENABLE_DOC_HR's differ only by the document segment. Check which exact
     * text is wanted before swapping one field for the other.
     */
    public static final PipPreviewConfig DOCUMENT_ENABLE_DOC_HR = new PipPreviewConfig("vivo.control.document.isEnableDocHR");

    /**
     * Bare camelCase, like SINGLE_BLUR_JPEG_PACK, and neither sits under the document or capture
     * segments.
     */
    public static final PipPreviewConfig DOCUMENT_JPEG_PACK = new PipPreviewConfig("documentJpegPack");

    public static final PipPreviewConfig IS_ENABLE_DOC_HR = new PipPreviewConfig("vivo.control.isEnableDocHR");

    public static final PipPreviewConfig CAPTURE_CUSTOM_SIZE = new PipPreviewConfig("vivo.capture.custom_size");

    /**
     * SW is in capitals inside needSWEncode, and any other casing is a different string.
     */
    public static final PipPreviewConfig NEED_SW_ENCODE = new PipPreviewConfig("vivo.capture.needSWEncode");

    public static final PipPreviewConfig STEP_BEAUTY = new PipPreviewConfig("vivo.capture.stepBeauty");

    public static final PipPreviewConfig CAPTURE_ADVANCE = new PipPreviewConfig("vivo.capture.advance");

    /**
     * Starts with a capital N, unlike the lower-case nice in CAPTURE_NICE_CAPABILITY, which is
     * under the capability segment.
     */
    public static final PipPreviewConfig NICE_MAGIC_ENABLE = new PipPreviewConfig("vivo.control.NiceMagicEnable");

    public static final PipPreviewConfig SUPER_MOON = new PipPreviewConfig("vivo.capture.super_moon");

    public static final PipPreviewConfig LANDSCAPE_MOON = new PipPreviewConfig("vivo.capture.landscape_moon");

    public static final PipPreviewConfig SUPER_NIGHT = new PipPreviewConfig("vivo.capture.superNight");

    /**
     * Inserts front before superNight, so SUPER_NIGHT's string is not a prefix of this one.
     * SUPER_NIGHT_CAPABILITY sits under control.
     */
    public static final PipPreviewConfig FRONT_SUPER_NIGHT = new PipPreviewConfig("vivo.capture.front.superNight");

    public static final PipPreviewConfig CLEAR_ZOOM = new PipPreviewConfig("vivo.capture.clearZoom");

    /**
     * PIXEL_SHIFT writes pixelShift under capture, and REMOSAIC_PIXEL_SHIFT adds a remosaic
     * segment before it. PIXEL_SHIFT_CAPABILITY writes pixelshift all lower case.
     */
    public static final PipPreviewConfig PIXEL_SHIFT = new PipPreviewConfig("vivo.capture.pixelShift");

    public static final PipPreviewConfig REMOSAIC_PIXEL_SHIFT = new PipPreviewConfig("vivo.capture.remosaic.pixelShift");

    /**
     * Three filter keys under capture end in param, render and info, and FILTER_INFO is declared
     * well below the other two.
     */
    public static final PipPreviewConfig FILTER_PARAM = new PipPreviewConfig("vivo.capture.filter.param");

    public static final PipPreviewConfig FILTER_RENDER = new PipPreviewConfig("vivo.capture.filter.render");

    public static final PipPreviewConfig BRIGHT_SPOTS = new PipPreviewConfig("vivo.capture.bright.spots");

    /**
     * The mirror keys differ by segment: capture here and record for RECORD_MIRROR. The watermark
     * keys likewise use capture and video.
     */
    public static final PipPreviewConfig CAPTURE_MIRROR = new PipPreviewConfig("vivo.capture.mirror");

    public static final PipPreviewConfig CAPTURE_WATERMARK = new PipPreviewConfig("vivo.capture.watermark");

    public static final PipPreviewConfig VIDEO_WATERMARK = new PipPreviewConfig("vivo.video.watermark");

    /**
     * Bare lower-case words with no dots, as are BEAUTY, RELIGHT, DISTORTION and FUSION.
     */
    public static final PipPreviewConfig SUPERSTAR = new PipPreviewConfig("superstar");

    public static final PipPreviewConfig AI_COMPOSITION = new PipPreviewConfig("aicomposition");

    public static final PipPreviewConfig SAVE_RAW = new PipPreviewConfig("vivo.capture.save.raw");

    /**
     * save.raw and save.proraw are sibling tails, while REPEATING_IS_PRO_RAW_ON writes ProRaw with
     * two capitals under the vcamsdk.repeating prefix.
     */
    public static final PipPreviewConfig SAVE_PRORAW = new PipPreviewConfig("vivo.capture.save.proraw");

    public static final PipPreviewConfig FUSION = new PipPreviewConfig("fusion");

    /**
     * The three streamer keys under capture are continuing, snap.shot and vcf.vif.snap.shot. The
     * last two end with the same snap.shot tail.
     */
    public static final PipPreviewConfig STREAMER_CONTINUING = new PipPreviewConfig("vivo.capture.streamer.continuing");

    public static final PipPreviewConfig FILTER_INFO = new PipPreviewConfig("vivo.capture.filter.info");

    /**
     * Dotted and lower case here, while AINR_CAPABILITY writes AINR as one upper-case word.
     */
    public static final PipPreviewConfig AI_NR = new PipPreviewConfig("vivo.capture.ai.nr");

    public static final PipPreviewConfig RECORD_MIRROR = new PipPreviewConfig("vivo.record.mirror");

    public static final PipPreviewConfig STREAMER_SNAP_SHOT = new PipPreviewConfig("vivo.capture.streamer.snap.shot");

    public static final PipPreviewConfig REPROCESS_TYPE = new PipPreviewConfig("vivo.parameter.reprocess.type");

    public static final PipPreviewConfig DISTORTION = new PipPreviewConfig("distortion");

    /**
     * DISTORTION is a bare word and this is a dotted capture key, so they do not share a prefix.
     */
    public static final PipPreviewConfig FACE_DISTORTION_CORRECTION = new PipPreviewConfig("vivo.capture.face.distortion.correction");

    public static final PipPreviewConfig DEBUG_CAPTURE_REQUEST_ID = new PipPreviewConfig("vivo.debug.capture.requestId");

    /**
     * Both request id keys end in requestId, but one uses a debug segment and this one uses
     * control.ap.vif.
     */
    public static final PipPreviewConfig AP_VIF_REQUEST_ID = new PipPreviewConfig("vivo.control.ap.vif.requestId");

    public static final PipPreviewConfig DISPLAY_TIME_STAMP = new PipPreviewConfig("vivo.control.displayTimeStamp");

    public static final PipPreviewConfig BESTMOMENT_GROUP_ID = new PipPreviewConfig("vivo.control.bestmoment.groupId");

    /**
     * The first of the vcamsdk.repeating keys. They are mixed in among the others rather than
     * grouped, running through REPEATING_EXPOSURE_METERING_MODE.
     */
    public static final PipPreviewConfig REPEATING_ISP_SINGLE_FRAME = new PipPreviewConfig("vcamsdk.repeating.isp.single.frame");

    public static final PipPreviewConfig REPEATING_MAX_EXPOSURE_TIME = new PipPreviewConfig("vcamsdk.repeating.max.exposure.time");

    public static final PipPreviewConfig REPEATING_TIMELAPSE_EIS_OFF = new PipPreviewConfig("vcamsdk.repeating.control.timelapseEisOFF");

    public static final PipPreviewConfig REPEATING_MAKEUP_TYPE = new PipPreviewConfig("vcamsdk.repeating.makeup.type");

    public static final PipPreviewConfig REPEATING_MAKEUP_VALUE = new PipPreviewConfig("vcamsdk.repeating.makeup.value");

    /**
     * The last word is all lower case, ismalevalue, unlike the camelCase used elsewhere.
     */
    public static final PipPreviewConfig REPEATING_MAKEUP_IS_MALE_VALUE = new PipPreviewConfig("vcamsdk.repeating.makeup.ismalevalue");

    public static final PipPreviewConfig REPEATING_STREAMER_SCENE_TYPE = new PipPreviewConfig("vcamsdk.repeating.streamer.scene.type");

    /**
     * Built with the no-argument constructor, so its key text is whatever that constructor sets,
     * not a literal from this class.
     */
    public static final PipPreviewConfig DEFAULT_KEY = new PipPreviewConfig();

    public static final PipPreviewConfig REPEATING_SAT_LAST_FALLBACK = new PipPreviewConfig("vcamsdk.repeating.sat.lastFallback");

    public static final PipPreviewConfig BEAUTY = new PipPreviewConfig("beauty");

    public static final PipPreviewConfig REPEATING_VIDEO_HDR = new PipPreviewConfig("vcamsdk.repeating.video.hdr");

    public static final PipPreviewConfig FACE_ENHANCE = new PipPreviewConfig("faceenhance");

    public static final PipPreviewConfig COVER_DETECT_MONO = new PipPreviewConfig("vivo.control.coverdetect.mono");

    public static final PipPreviewConfig REPEATING_IS_PRO_RAW_ON = new PipPreviewConfig("vcamsdk.repeating.is_ProRaw_on");
    /**
     * The previous line mixes snake case with the capitals of ProRaw, while this string is plain
     * dotted lower case.
     */
    public static final PipPreviewConfig REPEATING_SAT_PIP_LIMIT_PREVIEW_FPS = new PipPreviewConfig("vcamsdk.repeating.sat.pip.limit.preview.fps");

    public static final PipPreviewConfig REPEATING_EXPOSURE_METERING_MODE = new PipPreviewConfig("vcamsdk.repeating.exposure_metering_mode");

    /**
     * superns appears here and in FAST_SUPERNS_CAPABILITY, and has no bare or capture form in this
     * class.
     */
    public static final PipPreviewConfig SUPERNS_VIDEO_NIGHT = new PipPreviewConfig("vivo.control.superns.video.night");

    /**
     * The last segment begins with the digit 2 while the field name spells TWO, so search for
     * 2pass to find uses of the string.
     */
    public static final PipPreviewConfig TWO_PASS = new PipPreviewConfig("vivo.control.2pass");

    public static final PipPreviewConfig UI_SWITCH_STATE = new PipPreviewConfig("vivo.control.uiSwitch_state");

    /**
     * Appends _preview to UI_SWITCH_STATE's text, so that string is a prefix of this one.
     */
    public static final PipPreviewConfig UI_SWITCH_STATE_PREVIEW = new PipPreviewConfig("vivo.control.uiSwitch_state_preview");

    public static final PipPreviewConfig MAX_MAGNITUDE  = new PipPreviewConfig("vivo.parameter.maxMagnitude");

    public static final PipPreviewConfig FIND_CONSTELLATION  = new PipPreviewConfig("vivo.parameter.findConstellation");

    public static final PipPreviewConfig CONSTELLATION_TYPE = new PipPreviewConfig("vivo.parameter.constellationType");

    public static final PipPreviewConfig SLOW_VIDEO_FPS = new PipPreviewConfig("vivo.control.slow.video.fps");

    public static final PipPreviewConfig CURRENT_MINI_VLOG_EFFECT = new PipPreviewConfig("vivo.control.currentMiniVlogEffect");

    /**
     * Two ParamGroup objects from a no-argument constructor. Nothing in their construction tells
     * them apart, so only the field holding each one distinguishes FIRST from SECOND.
     */
    public static final ParamGroup FIRST_PARAM_GROUP = new ParamGroup();

    public static final ParamGroup SECOND_PARAM_GROUP = new ParamGroup();

    /**
     * Most vcamsdk capture keys below use snake case, such as start_time and third_party, while
     * nativemode here is one lower-case word.
     */
    public static final PipPreviewConfig CAPTURE_NATIVE_MODE = new PipPreviewConfig("vcamsdk.capture.nativemode");

    public static final PipPreviewConfig CCT_LUX = new PipPreviewConfig("vivo.parameter.cctlux");

    /**
     * VcfVifSwitch opens with a capital V, while STREAMER_VCF_VIF_SNAP_SHOT writes the same
     * letters lower case and dotted.
     */
    public static final PipPreviewConfig VCF_VIF_SWITCH = new PipPreviewConfig("vcamsdk.control.VcfVifSwitch");

    /**
     * 能力检测表支持状态读取keys
     */
    public static final PipPreviewConfig AWB_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.awb.detect.capability");

    /**
     * From here the capability keys mostly follow control, then the feature, then capability, with
     * a detect segment before capability for the detector checks.
     */
    public static final PipPreviewConfig BANDING_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.banding.detect.capability");

    public static final PipPreviewConfig ALL_IN_FOCUS_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.allInFocus.detect.capability");

    public static final PipPreviewConfig DIRTY_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.dirty.detect.capability");

    public static final PipPreviewConfig CHILD_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.child.detect.capability");

    public static final PipPreviewConfig GENDER_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.gender.detect.capability");

    public static final PipPreviewConfig PALM_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.palm.detect.capability");

    public static final PipPreviewConfig VIDEO_NIGHT_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.videonight.detect.capability");

    public static final PipPreviewConfig SCENE_CHANGE_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.sceneChange.detect.capability");

    public static final PipPreviewConfig HDR_HIGHLIGHT_DETECT_CAPABILITY = new PipPreviewConfig("vivo.control.hdr.highlight.detect.capability");

    /**
     * AINR is upper case inside this string, unlike the ai.nr in AI_NR under capture.
     */
    public static final PipPreviewConfig AINR_CAPABILITY = new PipPreviewConfig("vivo.control.AINR.capability");

    public static final PipPreviewConfig AI_SCENE_CAPABILITY = new PipPreviewConfig("vivo.control.aiScene.capability");

    public static final PipPreviewConfig CLEAR_ZOOM_CAPABILITY = new PipPreviewConfig("vivo.control.clearZoom.capability");

    public static final PipPreviewConfig DOCUMENT_CAPABILITY = new PipPreviewConfig("vivo.control.document.capability");

    public static final PipPreviewConfig EXTREME_NIGHT_CAPABILITY = new PipPreviewConfig("vivo.control.extreme.night.capability");

    public static final PipPreviewConfig HD_CAPABILITY = new PipPreviewConfig("vivo.control.hd.capability");

    public static final PipPreviewConfig HDR_CAPABILITY = new PipPreviewConfig("vivo.control.hdr.capability");

    public static final PipPreviewConfig LLHDR_CAPABILITY = new PipPreviewConfig("vivo.control.llhdr.capability");

    public static final PipPreviewConfig LOW_LIGHT_CAPABILITY = new PipPreviewConfig("vivo.control.lowLight.capability");

    public static final PipPreviewConfig MOTION_CAPABILITY = new PipPreviewConfig("vivo.control.motion.capability");

    public static final PipPreviewConfig NIGHT_CAPABILITY = new PipPreviewConfig("vivo.control.night.capability");

    /**
     * pixelshift is all lower case here, while PIXEL_SHIFT writes pixelShift.
     */
    public static final PipPreviewConfig PIXEL_SHIFT_CAPABILITY = new PipPreviewConfig("vivo.control.pixelshift.capability");

    public static final PipPreviewConfig PORTRAIT_NIGHT_CAPABILITY = new PipPreviewConfig("vivo.control.portrait.night.capability");

    public static final PipPreviewConfig RAW_HDR_CAPABILITY = new PipPreviewConfig("vivo.control.rawhdr.capability");

    public static final PipPreviewConfig REMOSAIC_CAPABILITY = new PipPreviewConfig("vivo.control.remosaic.capability");

    public static final PipPreviewConfig STAR_CAPABILITY = new PipPreviewConfig("vivo.control.star.capability");

    public static final PipPreviewConfig SUPER_MOON_CAPABILITY = new PipPreviewConfig("vivo.control.superMoon.capability");

    public static final PipPreviewConfig SUPER_NIGHT_CAPABILITY = new PipPreviewConfig("vivo.control.superNight.capability");

    public static final PipPreviewConfig TRIPOD_CAPABILITY = new PipPreviewConfig("vivo.control.tripod.capability");

    public static final PipPreviewConfig FAST_SUPERNS_CAPABILITY = new PipPreviewConfig("vivo.control.fast.superns.capability");

    public static final PipPreviewConfig HDR_LITE_CAPABILITY = new PipPreviewConfig("vivo.control.hdrlite.capability");

    /**
     * night.show here and night.remosaic two fields below both extend the night segment that
     * NIGHT_CAPABILITY puts directly before capability.
     */
    public static final PipPreviewConfig NIGHT_SHOW_CAPABILITY = new PipPreviewConfig("vivo.control.night.show.capability");

    /**
     * The only key in this capability run whose prefix reads capability then capture instead of
     * control.
     */
    public static final PipPreviewConfig CAPTURE_NICE_CAPABILITY = new PipPreviewConfig("vivo.capability.capture.nice");

    public static final PipPreviewConfig NIGHT_REMOSAIC_CAPABILITY = new PipPreviewConfig("vivo.control.night.remosaic.capability");

    public static final PipPreviewConfig TEMPERATURE = new PipPreviewConfig("vivo.control.temperature");

    public static final PipPreviewConfig LIMIT_SINGLE = new PipPreviewConfig("vivo.control.limitsingle");

    public static final PipPreviewConfig FISHEYE = new PipPreviewConfig("vivo.control.fisheye");

    public static final PipPreviewConfig WB_RECOGNITION_REGION = new PipPreviewConfig("vivo.control.wb.recognition.region");

    /**
     * Both AWB keys write AWBProMode in capitals, then CCT or GainValue.
     */
    public static final PipPreviewConfig AWB_PRO_MODE_CCT = new PipPreviewConfig("vivo.control.AWBProModeCCT");

    public static final PipPreviewConfig AWB_PRO_MODE_GAIN_VALUE = new PipPreviewConfig("vivo.control.AWBProModeGainValue");

    public static final PipPreviewConfig OIS_PANNING_MODE = new PipPreviewConfig("vivo.control.oisPanningMode");

    public static final PipPreviewConfig MOTION_CAPTURE_MODE = new PipPreviewConfig("vivo.control.motionCaptureMode");

    public static final PipPreviewConfig SINGLE_BLUR_JPEG_PACK = new PipPreviewConfig("singleBlurJpegPack");

    public static final PipPreviewConfig IS_LOW_LIGHT_OPTIMIZATION = new PipPreviewConfig("vivo.control.isLowLightOptimization");

    public static final PipPreviewConfig QUICK_NIGHT_CAPTURE = new PipPreviewConfig("vivo.control.quickNightCapture");

    public static final PipPreviewConfig QUICK_SHOT = new PipPreviewConfig("vivo.control.quickShot");

    public static final PipPreviewConfig TORCH_STRENGTH_LEVEL = new PipPreviewConfig("vivo.control.torchStrengthLevel");

    /**
     * The short-torch flag exists twice with identical tails, under control here and under capture
     * in the next field. The open time key that follows is capture only.
     */
    public static final PipPreviewConfig IS_SHORT_TORCH_FLASH_MODE = new PipPreviewConfig("vivo.control.isShortTorchFlashMode");

    public static final PipPreviewConfig CAPTURE_IS_SHORT_TORCH_FLASH_MODE = new PipPreviewConfig("vivo.capture.isShortTorchFlashMode");

    public static final PipPreviewConfig CAPTURE_SHORT_TORCH_OPEN_TIME = new PipPreviewConfig("vivo.capture.shortTorchOpenTime");

    public static final PipPreviewConfig ZEISS_PS = new PipPreviewConfig("vivo.control.zeiss_ps");

    public static final PipPreviewConfig SUPER_DOC = new PipPreviewConfig("superdoc");

    /**
     * The field name has no CAPABILITY, yet its string is under the same capability.capture prefix
     * as CAPTURE_NICE_CAPABILITY and CAPTURE_AIGC_CAPABILITY.
     */
    public static final PipPreviewConfig CAPTURE_DOC_FOCUS = new PipPreviewConfig("vivo.capability.capture.docFocus");

    public static final PipPreviewConfig CAPTURE_XDR = new PipPreviewConfig("vivo.capture.xdr");

    /**
     * CAPTURE_XDR is under capture, but this key puts xdr right after the first segment, so the
     * two share only that first segment.
     */
    public static final PipPreviewConfig XDR_GAIN_MAP = new PipPreviewConfig("vivo.xdr.gain.map");

    /**
     * A lower-case word is followed by a capital E in isdecreaseExposure, and both casings must
     * stay as they are.
     */
    public static final PipPreviewConfig IS_DECREASE_EXPOSURE = new PipPreviewConfig("vivo.control.isdecreaseExposure");

    public static final PipPreviewConfig SUPERMOON_PREVIEW_MODE_FOR_BASE = new PipPreviewConfig("vivo.control.supermoon_preview_mode_for_base");

    public static final PipPreviewConfig PORTRAIT_PANNING = new PipPreviewConfig("vivo.control.portraitPanning");

    public static final PipPreviewConfig IS_STARRY_SKY_PORTRAIT_ON = new PipPreviewConfig("vivo.control.isStarrySkyPortraitOn");

    /**
     * A bare key whose text ends with FUSION's string fusion, so an endsWith test on that string
     * matches both.
     */
    public static final PipPreviewConfig STAR_AR_FUSION = new PipPreviewConfig("starARfusion");
    /***************** Movie Effect *****************/
    public static final PipPreviewConfig MOVIE_EFFECT_SLOW_SHUTTER = new PipPreviewConfig("vivo.movie.effect.slowShutter");
    /**
     * Appends .preview to the slow-shutter string, which is thus a prefix of it. Both sit under a
     * movie.effect segment that no other key uses.
     */
    public static final PipPreviewConfig MOVIE_EFFECT_SLOW_SHUTTER_PREVIEW = new PipPreviewConfig("vivo.movie.effect.slowShutter.preview");

    /**
     * aiScene_limit joins camelCase and snake case, while AI_SCENE_CAPABILITY puts a dot after
     * aiScene instead.
     */
    public static final PipPreviewConfig AI_SCENE_LIMIT = new PipPreviewConfig("vivo.control.aiScene_limit");

    /***************** Capability *****************/
    public static final PipPreviewConfig CAPTURE_AIGC_CAPABILITY = new PipPreviewConfig("vivo.capability.capture.aigc");
    /**
     * Like the line above, this key starts with the capability segment, but continues with preview
     * rather than capture.
     */
    public static final PipPreviewConfig PREVIEW_AIVISION_DETECT_CAPABILITY = new PipPreviewConfig("vivo.capability.preview.aivision.detect");

    // efx
    public static final PipPreviewConfig EFFECT_ADJUSTER_INTENSITY = new PipPreviewConfig("vivo.control.effectAdjuster.intensity");
    /**
     * Shares the effectAdjuster segment with the intensity key above and differs only in its last
     * word.
     */
    public static final PipPreviewConfig EFFECT_ADJUSTER_ON = new PipPreviewConfig("vivo.control.effectAdjuster.on");
    /***************** vcf vif Snapshot *****************/

    public static final PipPreviewConfig STREAMER_VCF_VIF_SNAP_SHOT = new PipPreviewConfig("vivo.capture.streamer.vcf.vif.snap.shot");

    /***************** third-party capture *****************/

    public static final PipPreviewConfig CAPTURE_START_TIME = new PipPreviewConfig("vcamsdk.capture.start_time");

    /**
     * Only sensor_timestamp, below, writes timestamp as one word among the time keys under the
     * vcamsdk capture prefix. start_time and this request_time use a separate time word.
     */
    public static final PipPreviewConfig CAPTURE_REQUEST_TIME = new PipPreviewConfig("vcamsdk.capture.request_time");

    public static final PipPreviewConfig THIRD_PARTY_CAPTURE = new PipPreviewConfig("vcamsdk.capture.third_party");

    public static final PipPreviewConfig CAPTURE_TYPE = new PipPreviewConfig("vcamsdk.capture.type");

    public static final PipPreviewConfig SENSOR_TIMESTAMP = new PipPreviewConfig("vcamsdk.capture.sensor_timestamp");

    public static final PipPreviewConfig TOTAL_ENABLE = new PipPreviewConfig("vcamsdk.control.total_enable");

    /**
     * The preview switch inserts preview before enable, so this string is not a prefix of
     * PHOTO_HDR_PREVIEW_ENABLE's.
     */
    public static final PipPreviewConfig PHOTO_HDR_ENABLE = new PipPreviewConfig("vcamsdk.control.photo_hdr_enable");

    public static final PipPreviewConfig PHOTO_HDR_PREVIEW_ENABLE = new PipPreviewConfig("vcamsdk.control.photo_hdr_preview_enable");

}
