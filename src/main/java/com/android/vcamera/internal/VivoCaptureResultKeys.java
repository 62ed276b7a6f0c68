/*
 * Builds camera2 CaptureResult keys for vendor metadata tags, each through
 * CaptureKeyFactory.createKey with a tag name and a value class. Keys that callers read are public
 * static final fields. The rest are created inside static blocks and their results are discarded.
 * Java runs static field initializers and static blocks once, in source order, when the class is
 * first initialized, so every createKey and VendorKeyInit.ensure() call happens in the order
 * written. Some tag names are picked by Utils.useNewVendorTag() at that moment, and each such key
 * keeps the name chosen then. The class is abstract and holds only static members.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

/**
 * Vendor capture result keys.
 */
@SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
public abstract class VivoCaptureResultKeys {

    // Because initialization follows source order, this is the first createKey call in the class,
    // so its key exists before any key made in the static blocks below.
    public static final CaptureResult.Key<Long> currentModeEx =
            CaptureKeyFactory.createKey("vivo.control.currentModeEx", Long.class);

    // Keys in the static blocks are created in order, but not kept in a field.
    static {
        // The returned key is dropped, so this tag cannot be read through a field of this class;
        // only the createKey call itself takes effect.
        CaptureKeyFactory.createKey("vivo.control.currentMode", Integer.class);
    }

    // The tag spells currentmodeS with a lowercase m while the field is currentModeS; the string,
    // not the field name, identifies the key.
    public static final CaptureResult.Key<String[]> currentModeS =
            CaptureKeyFactory.createKey("vivo.control.currentmodeS", String[].class);

    static {
        // These four calls run between the currentModeS and watermarkFrameSize initializers. The
        // landmarks and faceids keys use primitive int[], which is a different class from the
        // boxed Integer[] used by watermarkFrameSize.
        CaptureKeyFactory.createKey("vivo.control.isShortTorchFlashMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.hdr_state", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.face.landmarks", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.face.faceids", int[].class);
    }

    // Watermark keys are split between the vivo.parameter and vivo.control prefixes, and each name
    // is passed exactly as written, so a new key's prefix cannot be taken from its neighbours.
    public static final CaptureResult.Key<Integer[]> watermarkFrameSize =
            CaptureKeyFactory.createKey("vivo.parameter.watermark_frame_size", Integer[].class);
    public static final CaptureResult.Key<Long> watermarkPic =
            CaptureKeyFactory.createKey("vivo.control.watermark_pic", Long.class);

    public static final CaptureResult.Key<String> watermarkName =
            CaptureKeyFactory.createKey("vivo.control.watermark_name", String.class);
    public static final CaptureResult.Key<Integer> watermarkPack =
            CaptureKeyFactory.createKey("vivo.control.watermark_pack", Integer.class);

    public static final CaptureResult.Key<Integer> watermarkFrameEffect =
            CaptureKeyFactory.createKey("vivo.control.watermark_frame_effect", Integer.class);

    public static final CaptureResult.Key<Integer[]> watermarkColor =
            CaptureKeyFactory.createKey("vivo.parameter.watermark_color", Integer[].class);
    public static final CaptureResult.Key<Integer> watermark3AParams =
            CaptureKeyFactory.createKey("vivo.control.watermark_3A_params", Integer.class);

    static {
        // These two keys, and every createKey call above this block, run before the first
        // VendorKeyInit.ensure() call in the class.
        CaptureKeyFactory.createKey("vivo.control.rawhdrVendor", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.ageDetect", int[].class);
        // In this class every name chosen by Utils.useNewVendorTag() comes after a call to
        // VendorKeyInit.ensure(). This call precedes the previewSceneMode field
        // below, so it has to stay ahead of that field.
        VendorKeyInit.ensure();
    }

    // The name is chosen when this initializer runs. If Utils.useNewVendorTag() returns true, the
    // key is "vivo.node.preview.sceneMode"; otherwise it is "com.vivo.node.preview.sceneMode".
    // Nothing revisits the choice, so the field keeps that name for as long as the class stays
    // loaded.
    public static final CaptureResult.Key<Integer> previewSceneMode =
            CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.sceneMode" : "com.vivo.node.preview.sceneMode", Integer.class);

    static {
        // Here each name chosen by Utils.useNewVendorTag() directly follows a
        // VendorKeyInit.ensure() call, and some fixed names follow one too. Put any
        // new switched name behind such a call.
        VendorKeyInit.ensure();
        // useNewVendorTag() is called separately for each switched name rather than once for the
        // whole block, so each ternary reads the flag at its own point in the sequence.
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.sceneChanged" : "com.vivo.node.preview.sceneChanged", Integer.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.genderDetect" : "com.vivo.node.preview.genderDetect", Integer[].class);
        // Fixed names such as this one and iso_total do not depend on the flag, but they are still
        // created in sequence between the ensure() calls around them.
        CaptureKeyFactory.createKey("vivo.feedback.moonAnimation", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.iso_total", Integer.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.portraitState" : "com.vivo.node.preview.portraitState", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.portraitNightMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.zoom_ratio", Float.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.bodyDetect" : "com.vivo.node.preview.bodyDetect", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.previewID", Integer.class);
        VendorKeyInit.ensure();
        // This key and the two front_torch lux keys follow an ensure() call even though none has a
        // switched name. boolean.class is the primitive class token, distinct from the
        // Boolean.class used by keys such as vivo.feedback.nextJpeg.
        CaptureKeyFactory.createKey("vivo.camera.pdaf.isSupport", boolean.class);
        CaptureKeyFactory.createKey("vivo.control.front_torch_lux_low", Float.class);
        CaptureKeyFactory.createKey("vivo.control.front_torch_lux_high", Float.class);
        VendorKeyInit.ensure();
        // Here the two branches differ by more than the com. prefix: true gives
        // "vivo.statsaec.AecLux" and false gives "com.qti.chi.statsaec.AecLux".
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.statsaec.AecLux" : "com.qti.chi.statsaec.AecLux", Float.class);
        CaptureKeyFactory.createKey("vivo.node.preview.rebuildState", Integer.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.rebuildProgress" : "com.vivo.node.preview.rebuildProgress", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.toferror", Integer.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.tofDiffuserResult" : "com.vivo.node.preview.tofDiffuserResult", Integer.class);
        VendorKeyInit.ensure();
        // One fixed-name key sits alone between two ensure() calls. int.class is the primitive
        // token, unlike the Integer.class passed for most keys.
        CaptureKeyFactory.createKey("vivo.feedback.portrait_fallback_enable", int.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey("vivo.control.ev", float.class);
        // "vivo.control.iso" is created here with int.class and again in a later block with
        // Integer.class, so the same name is passed with two different classes.
        CaptureKeyFactory.createKey("vivo.control.iso", int.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey("vivo.control.exptime", long.class);
        CaptureKeyFactory.createKey("vivo.camera.fdinfo.unstabfdinfo", int[].class);
        CaptureKeyFactory.createKey("vivo.stats.3rd.info.awb_cct_value", int.class);
        // Three fixed names under the com.vivo.camera3 prefix, created with the int and float
        // primitive tokens and not kept in fields.
        CaptureKeyFactory.createKey("com.vivo.camera3.ae_info.torch_low", int.class);
        CaptureKeyFactory.createKey("com.vivo.camera3.ae_info.torch_high", int.class);
        CaptureKeyFactory.createKey("com.vivo.camera3.ae_info.lux", float.class);
        CaptureKeyFactory.createKey("vivo.control.expIndex", Float.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.adrc" : "com.vivo.node.preview.adrc", Float.class);
        // "vivo.preview.sensorMode" is created and dropped here, while the kept sensorMode field
        // just after it uses a different name, "vivo.control.sensorMode".
        CaptureKeyFactory.createKey("vivo.preview.sensorMode", Integer.class);
    }

    public static final CaptureResult.Key<Integer> sensorMode =
            CaptureKeyFactory.createKey("vivo.control.sensorMode", Integer.class);

    static {
        VendorKeyInit.ensure();
        // Both branches keep a space before superNSType, so the candidates are "vivo.node.preview
        // superNSType" and "com.vivo.node.preview superNSType". The superNSDarkPercent pair below
        // follows the same pattern.
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview superNSType" : "com.vivo.node.preview superNSType", Integer.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview superNSDarkPercent" : "com.vivo.node.preview superNSDarkPercent", Float.class);
        VendorKeyInit.ensure();
        CaptureKeyFactory.createKey(Utils.useNewVendorTag() ? "vivo.node.preview.AIDetectResult" : "com.vivo.node.preview.AIDetectResult", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.nextJpeg", Boolean.class);
        // This float[] key under com.qti.chi.statsaec has a separate name from the Float key
        // "vivo.control.expIndex" created earlier, because the two differ in prefix and in case.
        CaptureKeyFactory.createKey("com.qti.chi.statsaec.ExpIndex", float[].class);
        // A key in the platform's android.control namespace is created here through the same
        // factory with int.class, and no field keeps it.
        CaptureKeyFactory.createKey("android.control.aeExposureCompensation", int.class);
        CaptureKeyFactory.createKey("com.vivo.node.preview.histValue", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.MasterCameraId", String.class);
        CaptureKeyFactory.createKey("vivo.parameter.aec_settled", Byte.class);
        CaptureKeyFactory.createKey("vivo.feedback.vop.nextcapture", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.motionResult", Integer.class);
    }

    // motionVersion is kept as a field, while vivo.feedback.motionResult, created just before it,
    // is not.
    public static final CaptureResult.Key<Integer> motionVersion =
            CaptureKeyFactory.createKey("vivo.control.motionVersion", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.control.motion_level_forexif", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.AIDetectSceneConfidence", float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.highlight", Boolean.class);
        CaptureKeyFactory.createKey("vivo.feedback.isAiExtremeNight", Boolean.class);
        CaptureKeyFactory.createKey("vivo.feedback.shotBandingdetectEventTracking", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.shotDebandingEventTracking", Integer.class);
    }

    // Two kept fields in a row: bestMomentEventTracking reads a boxed Integer[] and
    // activeCameraTypes reads a single String.
    public static final CaptureResult.Key<Integer[]> bestMomentEventTracking =
            CaptureKeyFactory.createKey("vivo.feedback.bestMomentEventTracking", Integer[].class);
    public static final CaptureResult.Key<String> activeCameraTypes =
            CaptureKeyFactory.createKey("vivo.feedback.activeCameraTypes", String.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.requestFrameNumber", long[].class);
        CaptureKeyFactory.createKey("vivo.feedback.delay_frame", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.preview.palmDetect", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.focalLengthIn35mm", Float.class);
    }

    // The tag ends in ISOGain with capital letters; the exact casing is part of the key name, so a
    // lookup spelled isoGain would be a different key.
    public static final CaptureResult.Key<Integer> isoGain =
            CaptureKeyFactory.createKey("vivo.feedback.ISOGain", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.control.filter", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.filterIntensity", Float.class);
        CaptureKeyFactory.createKey("vivo.control.filterMask", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.filterinfo", float[].class);
    }

    // This reads "vivo.control.watermark", a name distinct from every watermark_ key above, and it
    // is created after all of them.
    public static final CaptureResult.Key<Integer> watermark=
            CaptureKeyFactory.createKey("vivo.control.watermark", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.refocus.cameraFacing", Integer.class);
        CaptureKeyFactory.createKey("vivo.refocus.fnumber", Integer.class);
        CaptureKeyFactory.createKey("vivo.refocus.pointRatioX", Integer.class);
        CaptureKeyFactory.createKey("vivo.refocus.pointRatioY", Integer.class);
        CaptureKeyFactory.createKey("vivo.refocus.watermarkWidth", Integer.class);
        CaptureKeyFactory.createKey("vivo.refocus.watermarkHeight", Integer.class);
    }

    // isUpscale and noAlign are both Integer keys under vivo.control, created back to back.
    public static final CaptureResult.Key<Integer> isUpscale =
            CaptureKeyFactory.createKey("vivo.control.isUpscale", Integer.class);
    public static final CaptureResult.Key<Integer> noAlign =
            CaptureKeyFactory.createKey("vivo.control.noAlign", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.parameter.VivoLaserData", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.objectTrack", Integer[].class);
        CaptureKeyFactory.createKey("vivo.parameter.LOTCropRegion", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.humanbodyTrackRegion", int[].class);
    }

    // The tag is the all-lowercase "validframeinfo", even though the field name is camel-cased.
    public static final CaptureResult.Key<Integer[]> validFrameInfo =
            CaptureKeyFactory.createKey("vivo.feedback.validframeinfo", Integer[].class);

    public static final CaptureResult.Key<Integer> isRawnrMode =
            CaptureKeyFactory.createKey("vivo.control.is_rawnr_mode", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.parameter.VivoAlgoAECFrameControl", float[].class);
        CaptureKeyFactory.createKey("vivo.parameter.VivoAlgoCaptureFrameControl", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.niceRunStatus", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.shaking", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.rawhdrEchoIndex", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.rawHDRParams", int[].class);
        CaptureKeyFactory.createKey("vivo.camera.pdaf.confidence", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.PDAFTest", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.tripodStatus", Byte.class);
    }

    // superMoonCaptureResult is kept, while the detect result and location keys created right
    // after it are not.
    public static final CaptureResult.Key<Integer> superMoonCaptureResult =
            CaptureKeyFactory.createKey("vivo.feedback.superMoonCaptureResult", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.superMoonDetectResult", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.supermoonlocation", Integer[].class);
    }

    // docPoints reads a boxed Integer[]. The related doc_algoType and doc_category keys are
    // created much later, in a separate block, and are not kept.
    public static final CaptureResult.Key<Integer[]> docPoints =
            CaptureKeyFactory.createKey("vivo.feedback.doc_points", Integer[].class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.aiCompositionResult", float[].class);
        CaptureKeyFactory.createKey("vivo.control.sensor_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.ISPDigitalGain", Float.class);
    }

    // satResultInfo is one of the few kept fields with a primitive array value class, so reading
    // it yields int[] rather than Integer[].
    public static final CaptureResult.Key<int[]> satResultInfo =
            CaptureKeyFactory.createKey("vivo.feedback.satResultInfo", int[].class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.motion_recommend", int.class);
        CaptureKeyFactory.createKey("vivo.feedback.fusion", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.sat_fusionStatus", Integer.class);
    }

    // satFallbackRange reads float[] and cropRegionSat reads Integer[]; cropRegionBayer further
    // down has the same value class as cropRegionSat.
    public static final CaptureResult.Key<float[]> satFallbackRange=
            CaptureKeyFactory.createKey("vivo.feedback.satFallbackRange", float[].class);
    public static final CaptureResult.Key<Integer[]> cropRegionSat =
            CaptureKeyFactory.createKey("vivo.parameter.crop_region_sat", Integer[].class);

    static {
        CaptureKeyFactory.createKey("vivo.control.ueMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.eisCropShift", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.shiftforapp", Integer[].class);
    }

    public static final CaptureResult.Key<Integer[]> cropRegionBayer =
            CaptureKeyFactory.createKey("vivo.parameter.crop_region_bayer", Integer[].class);

    static {
        CaptureKeyFactory.createKey("vivo.control.Vivo3rdAlgoAECFrameControl", float[].class);
        CaptureKeyFactory.createKey("vivo.parameter.VivoFrontCaptureFrameEvControl", int[].class);
    }

    // The tag nests camera.is_fast_af under vivo.feedback and is passed verbatim.
    public static final CaptureResult.Key<Integer> isFastAf=
            CaptureKeyFactory.createKey("vivo.feedback.camera.is_fast_af", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.ZoomProcessedAlgo", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.videoNrRecommend", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.yuvhdrFrameSequence", Float.class);
        CaptureKeyFactory.createKey("vivo.parameter.is_rawnr_aisr", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.isLightEnv", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.faceHdResult", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.facePose", float[].class);
        CaptureKeyFactory.createKey("vivo.control.stepBeauty", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.makeup.value", Integer[].class);
        CaptureKeyFactory.createKey("vivo.control.makeup.type", Integer[].class);
        CaptureKeyFactory.createKey("vivo.control.makeupParams", Integer[].class);
        CaptureKeyFactory.createKey("vivo.control.beautyNewParams", Integer[].class);
        CaptureKeyFactory.createKey("vivo.control.beauty_param.enable", Integer.class);
    }

    // The byte[] value class hands callers raw bytes from the result; any structure inside them is
    // left to the code that reads this field.
    public static final CaptureResult.Key<byte[]> algoPreviewPrivateData =
            CaptureKeyFactory.createKey("vivo.feedback.algopreviewprivatedata", byte[].class);
    // processedAlgo reads a Long under vivo.parameter; mergeNum and roiRemosaicState, created
    // next, read Integer values under vivo.feedback.
    public static final CaptureResult.Key<Long> processedAlgo =
            CaptureKeyFactory.createKey("vivo.parameter.processedAlgo", Long.class);
    public static final CaptureResult.Key<Integer> mergeNum =
            CaptureKeyFactory.createKey("vivo.feedback.mergeNum", Integer.class);
    public static final CaptureResult.Key<Integer> roiRemosaicState =
            CaptureKeyFactory.createKey("vivo.feedback.roiRemosaicState", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.nightSceneForVideoMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.ae_custom", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.videoNightEnhance", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.bright_spot", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.TAFface.landmarks", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.TAFhumanbodyTrackRegion", int[].class);
    }

    public static final CaptureResult.Key<Integer[]> tafObjectTrack =
            CaptureKeyFactory.createKey("vivo.feedback.TAFobjectTrack", Integer[].class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.vhdr_result", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.timelapseAEParams", long[].class);
        CaptureKeyFactory.createKey("vivo.feedback.showmodeStatus", Byte.class);
        CaptureKeyFactory.createKey("vivo.feedback.TunningMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.aeluxindex", Integer.class);
        CaptureKeyFactory.createKey("com.mediatek.3afeature.aeLuxIndex", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.afBigData", byte[].class);
        // "vivo.parameter.rawHDRParams" with int[].class is created a second time here, with the
        // same name and class as a call in an earlier block; both calls run during initialization.
        CaptureKeyFactory.createKey("vivo.parameter.rawHDRParams", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.awbPreviewData", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.aeCctUseData", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.AECRealtimeDebugData", Float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBRealtimeDebugData", Float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.systemrealtimelogdebug", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.afPreviewData", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.sceneAWBLightAI", float[].class);
        CaptureKeyFactory.createKey("vivo.control.aiawb_state", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.iso", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.aeSettle", int.class);
        CaptureKeyFactory.createKey("vivo.parameter.3ABufferIndex", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.darkboostgain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AdrcGain", Float.class);
        // "vivo.feedback.aeluxindex" is created twice in this block, both times with
        // Integer.class, and "vivo.control.iso" above repeats a name created earlier with
        // int.class; every one of these calls runs in order.
        CaptureKeyFactory.createKey("vivo.feedback.aeluxindex", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.camera.too_near_flag", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.LightPaintFireWorkISO", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.primaryCameraDiagonalFov", Integer.class);
        CaptureKeyFactory.createKey("vivo.capability.capture.id", Long.class);
    }

    // imageEcho uses the vcf.parameter prefix rather than the vivo. prefixes around it.
    public static final CaptureResult.Key<Integer> imageEcho =
            CaptureKeyFactory.createKey("vcf.parameter.ImageEcho", Integer.class);

    /**
     * 当前帧拍照文档类型
     */
    public static final CaptureResult.Key<Integer> captureDocSize =
            CaptureKeyFactory.createKey("vivo.capability.capture.doc_size", Integer.class);

    /**
     * 图像算法相关参数
     */
    public static final CaptureResult.Key<Integer> captureEncodeSize =
            CaptureKeyFactory.createKey("vivo.capability.capture.encode_size", Integer.class);

    /**
     * 图像算法相关参数
     */
    public static final CaptureResult.Key<int[]> captureRectifyWh =
            CaptureKeyFactory.createKey("vivo.capability.capture.rectify_wh", int[].class);

    //剩余拍照数量
    public static final CaptureResult.Key<Integer[]> requestLeftInThisSnapshot =
            CaptureKeyFactory.createKey("vivo.control.RequestLeftInThisSnapshot", Integer[].class);

    static {
        // Most keys in this block use byte[] and are created and dropped, so none of these
        // payloads can be read through a field of this class.
        CaptureKeyFactory.createKey("vivo.parameter.VivoRawHdrMotionMetering", float[].class);
        CaptureKeyFactory.createKey("vivo.parameter.VivoMotionAdaptiveAECInfo", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.nrType", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.jpegswencode", Integer.class);
        CaptureKeyFactory.createKey("vcf.parameter.XDRV3HwEncode", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.oisInitDatas", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.eispervideodata", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.afBaseDebugInfo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.awbBaseDebugInfo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.oisVideoRealTimeDatas", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.oisPerframeDatas", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.eisperframedata", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.afFrameDebugInfo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.awbFrameDebugInfo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.aeFrameDebugInfo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.oisCaptureRealTimeDatas", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.B3DRBodyData_flag", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.B3DRBodyData_projMat_data", float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.B3DRBodyData_joints_points", float[].class);
    }

    // Four kept Integer fields under vivo.feedback, created one after another before the next
    // static block.
    public static final CaptureResult.Key<Integer> algoSegmentResult =
            CaptureKeyFactory.createKey("vivo.feedback.AlgoSegmentResult", Integer.class);
    public static final CaptureResult.Key<Integer> hdrChoosedFrame =
            CaptureKeyFactory.createKey("vivo.feedback.hdrChoosedFrame", Integer.class);
    public static final CaptureResult.Key<Integer> algoRawHdrMode =
            CaptureKeyFactory.createKey("vivo.feedback.AlgoRAWHDRMode", Integer.class);
    public static final CaptureResult.Key<Integer> algoRawHdrSceneType =
            CaptureKeyFactory.createKey("vivo.feedback.AlgoRAWHDRSceneType", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.doc_algoType", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.doc_category", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.face_distortion", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.face_rectangles", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.af_ui_index", int[].class);
        CaptureKeyFactory.createKey("vivo.parameter.niceCaptureInfoMask", Long.class);
        // Rect.class is the reason android.graphics.Rect is imported; this key's value class is a
        // platform Rect rather than an array.
        CaptureKeyFactory.createKey("vivo.feedback.scale.cropregion", Rect.class);
    }

    /**
     * Shot2Shot拍照的图像深度信息。
     */
    public static final CaptureResult.Key<Integer> shot2ShotDepth =
            CaptureKeyFactory.createKey("vivo.feedback.shot2shotdepth", Integer.class);

    /**
     * Shot2Shot拍照倒计时控制。
     */
    public static final CaptureResult.Key<Integer> countDown =
            CaptureKeyFactory.createKey("vivo.feedback.countDown", Integer.class);

    /**
     * 拍照目标自动搜索反馈。
     */
    public static final CaptureResult.Key<Integer> objectTrackAuto =
            CaptureKeyFactory.createKey("vivo.control.object.track.auto", Integer.class);

    /**
     * 拍照目标手动点选搜索反馈。
     */
    public static final CaptureResult.Key<Integer> objectTrackManual =
            CaptureKeyFactory.createKey("vivo.control.object.track.manual", Integer.class);

    static {
        // Three separate Float keys with gyro in the name are created here, each under a different
        // tag.
        CaptureKeyFactory.createKey("vivo.feedback.videoMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.ic.enterswitch", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.PreviewHDRRecommend", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.gyroDetect", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.gyroDetectData", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.camera.gyro_detect", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.notifyAPDisplayICExit", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.twoPassNRMode", Integer.class);
    }

    // "vivo.control.sensorTimestamp" is a different name from the platform's
    // android.sensor.timestamp key, so the two are read independently.
    public static final CaptureResult.Key<Long> sensorTimestamp =
            CaptureKeyFactory.createKey("vivo.control.sensorTimestamp", Long.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.VivoSkylinePhotoEnable", Byte.class);
    }

    // The tag "bestmoment_index" is lowercase with an underscore, unlike the
    // bestMomentEventTracking tag above.
    public static final CaptureResult.Key<Integer> bestMomentIndex =
            CaptureKeyFactory.createKey("vivo.feedback.bestmoment_index", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.timeout_algolist", String.class);
        CaptureKeyFactory.createKey("vivo.parameter.SportControlInfo", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.vcf.limitsingle.capture", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.shot2shotCaptureFlag", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBProModeCCT", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBProModeGainValue", Float[].class);
    }

    /**
     * 第一帧EV0帧曝光时间
     */
    public static final CaptureResult.Key<Float> firstEV0FrameShutter =
            CaptureKeyFactory.createKey("vivo.feedback.FirstEV0FrameShutter", Float.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.getKeyFramesStatus", Integer.class);
    }

    // The value class is Boolean, and CaptureResult.get returns null when a result lacks the tag,
    // so callers receive a boxed value that may be null.
    public static final CaptureResult.Key<Boolean> isInterruptCaptureIssue =
            CaptureKeyFactory.createKey("vivo.feedback.isInterruptCaptureIssue", Boolean.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.previewUsedForCapture", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.oisPanCaptureResult", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.motionMeteringResult", float[].class);
    }

    public static final CaptureResult.Key<Integer> sceneMode =
            CaptureKeyFactory.createKey("vivo.control.sceneMode", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.parameter.niceCaptureSensorMode", Integer.class);
    }

    // timestampFrameSelect reads a single Long under vivo.feedback.
    public static final CaptureResult.Key<Long> timestampFrameSelect =
            CaptureKeyFactory.createKey("vivo.feedback.timestamp_frameselect", Long.class);

    // capturePast and captureFuture both read long[] under the vcf.parameter.capture prefix and
    // are created back to back.
    public static final CaptureResult.Key<long[]> capturePast =
            CaptureKeyFactory.createKey("vcf.parameter.capture.past", long[].class);

    public static final CaptureResult.Key<long[]> captureFuture =
            CaptureKeyFactory.createKey("vcf.parameter.capture.future", long[].class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.softbrpStrategyMask", int.class);
        CaptureKeyFactory.createKey("vivo.feedback.softbrpDeleteFrameTh", float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.softbrpDeleteSensitivity", float[].class);
    }

    // waitCaptureFrameDone reads an Integer under the vcf.parameter prefix.
    public static final CaptureResult.Key<Integer> waitCaptureFrameDone =
            CaptureKeyFactory.createKey("vcf.parameter.waitCaptureFrameDone", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.control.movie_portrait_type", int.class);
        CaptureKeyFactory.createKey("vivo.control.neonBlur_level", int.class);
        CaptureKeyFactory.createKey("vivo.control.portraitStyle", int.class);
        CaptureKeyFactory.createKey("vivo.feedback.moviePortraitMeta", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.mod_results", Integer[].class);
        CaptureKeyFactory.createKey("vivo.parameter.awbTemperatureDuty", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.awbTemperatureDuty_short", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.awbTemperatureDuty_pdlc", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.awbTemperatureDuty_shortpdlc", Integer.class);
    }

    // slowSyncFlash keeps the capitalized "SlowSyncFlash" tag under vivo.parameter.
    public static final CaptureResult.Key<Integer> slowSyncFlash =
            CaptureKeyFactory.createKey("vivo.parameter.SlowSyncFlash", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.parameter.led_current_level", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.mobjDetect_results", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.arSticker", Float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.quickNightCapture", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.xdrGainmap", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.xdrMaxgain", Float.class);
    }

    // captureBufferError and echoMode are both kept Integer fields, but under different prefixes:
    // vcf.parameter and vivo.control.
    public static final CaptureResult.Key<Integer> captureBufferError =
            CaptureKeyFactory.createKey("vcf.parameter.captureBufferError", Integer.class);

    public static final CaptureResult.Key<Integer> echoMode =
            CaptureKeyFactory.createKey("vivo.control.echo.mode", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.halRatioFromVCF", Float.class);
        CaptureKeyFactory.createKey("vivo.control.adrcGainStaggerSnap", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.bokehFlag", Integer.class);
        CaptureKeyFactory.createKey("vcf.parameter.seamlessMode", Integer[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.PortraitGeneral", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.Bokeh", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.PortraitCRF", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.Beauty", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.BeautyLABLut", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.Lensflare", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.AlgoFlag", byte[].class);
        CaptureKeyFactory.createKey("vivo.parameter.ic.SegmentSkinMap", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.halo_detect_info", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.moviePortraitMetaOri", byte[].class);
        CaptureKeyFactory.createKey("vcf.parameter.MoviePortraitGrid", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.TAFobjectTrackVideo", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.face_rectsForVideo", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.moviePortraitMetaTouchInfo", byte[].class);
        CaptureKeyFactory.createKey("vcf.parameter.ic.previewLensflare", byte[].class);
        CaptureKeyFactory.createKey("vivo.control.isdecreaseExposure", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.portraitPanning", Boolean.class);
        // This name keeps the com.vivo.node.preview prefix with no useNewVendorTag() switch and no
        // ensure() call before it, unlike the switched preview names earlier in the class.
        CaptureKeyFactory.createKey("com.vivo.node.preview.MicroDetectResult", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.AIDetectResultDance", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.macroParam", byte[].class);
        CaptureKeyFactory.createKey("vivo.feedback.constellationInfo", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.starInfo", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.planetInfo", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.constellationDir", Float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.StarrySkyPortraitDelayTime", Integer[].class);
    }

    public static final CaptureResult.Key<Integer[]> starArParameters =
            CaptureKeyFactory.createKey("vivo.feedback.starARParameters", Integer[].class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.isHighLightNightSceneIcon", Boolean.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlRGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlBGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlGGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.seamlessMode", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.lowerFps", Integer[].class);
        CaptureKeyFactory.createKey("vivo.feedback.isRecordBuffer", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.ic.lostframe", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.moonlocationinfo.value", Float[].class);
        CaptureKeyFactory.createKey("vivo.feedback.aeAiShutterMip", Integer.class);
        // "vivo.parameter.niceCaptureInfoMask" with Long.class repeats a call from an earlier
        // block with the same name and class; both calls run.
        CaptureKeyFactory.createKey("vivo.parameter.niceCaptureInfoMask", Long.class);
        CaptureKeyFactory.createKey("vivo.feedback.faceOutlineIntactFlag", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.algoList", String.class);
    }

    // highResolutionDngType reads an Integer under vivo.parameter.
    public static final CaptureResult.Key<Integer> highResolutionDngType=
            CaptureKeyFactory.createKey("vivo.parameter.highResolutionDngType", Integer.class);

    // currentUiModule uses the fixed com.vivo. prefix with no flag check.
    public static final CaptureResult.Key<Integer> currentUiModule =
            CaptureKeyFactory.createKey("com.vivo.current_ui_module", Integer.class);

    static {
        CaptureKeyFactory.createKey("vivo.feedback.isSatQuad", Byte.class);
        CaptureKeyFactory.createKey("vivo.control.videosr_state", Byte.class);
        CaptureKeyFactory.createKey("vivo.feedback.activeAlgoMask", Long.class);
        // The name contains a hyphen, "vivo.control-AFterCaptureDump.end", and is passed exactly
        // as written.
        CaptureKeyFactory.createKey("vivo.control-AFterCaptureDump.end", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.portraitTrackingData", Float[].class);
    }

    // captureHint reads an Integer from a vivo.control.burst tag.
    public static final CaptureResult.Key<Integer> captureHint =
            CaptureKeyFactory.createKey("vivo.control.burst.captureHint", Integer.class);

    // The field is named sourceListKey while its tag is "vivo.feedback.sat_source_list"; only the
    // tag string identifies the key.
    public static final CaptureResult.Key<String> sourceListKey =
            CaptureKeyFactory.createKey("vivo.feedback.sat_source_list", String.class);

    // This is the last createKey call in the class, so class initialization finishes once it
    // returns.
    public static final CaptureResult.Key<Integer[]> mNonBindingResults =
            CaptureKeyFactory.createKey("vivo.feedback.nonBindingResults", Integer[].class);
}
