/*
 * Converts camera mode selections between a 64-bit mode mask and a list of string feature tags.
 * When the algorithm service holds a mode info whose camera type id is 1, the string list is
 * checked; otherwise the mask is tested bit by bit. It also adds mask-derived tags to a request's
 * mode list and copies request extras into the metadata of a capture result composition.
 * thermalThrottled is shared static state read when that metadata is written.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 算法特征工具类
 */
public abstract class AlgoFeatureUtils {

    /**
     * Shared by all callers. writeAlgoMetadata reports it as 1 or 0 under the temperature key, and
     * nothing in this class sets it.
     */
    public static boolean thermalThrottled = false;

    /**
     * Adds one tag for each recognised set bit, in ascending bit order, and returns an empty list
     * for null. Bit 4 gives rawenhance when rawEnhance is true and eis otherwise. Example:
     * modeBits 10, which has bits 2 and 8 set, with rawEnhance false gives [hdr, night]. Bits that
     * have no branch here, such as 64, add nothing.
     */
    public static ArrayList buildFeatureTags(Long modeBits, boolean rawEnhance) {
        ArrayList featureTags = new ArrayList();
        if (modeBits != null) {
            if ((modeBits.longValue() & 1) == 1) {
                featureTags.add("beauty");
            }
            if ((modeBits.longValue() & 2) == 2) {
                featureTags.add("hdr");
            }
            if ((modeBits.longValue() & 4) == 4) {
                featureTags.add(rawEnhance ? "rawenhance" : "eis");
            }
            if ((modeBits.longValue() & 8) == 8) {
                featureTags.add("night");
            }
            if ((modeBits.longValue() & 16) == 16) {
                featureTags.add("singleBokeh");
            }
            if ((modeBits.longValue() & 32) == 32) {
                featureTags.add("dualBokeh");
            }
            if ((modeBits.longValue() & 128) == 128) {
                featureTags.add("bestPhoto");
            }
            if ((modeBits.longValue() & 256) == 256) {
                featureTags.add("manualExposure");
            }
            if ((modeBits.longValue() & 512) == 512) {
                featureTags.add("aiSticker");
            }
            if ((modeBits.longValue() & 8192) == 8192) {
                featureTags.add("longShot");
            }
            if ((modeBits.longValue() & 16384) == 16384) {
                featureTags.add("videoEis");
            }
            if ((modeBits.longValue() & 32768) == 32768) {
                featureTags.add("panorama");
            }
            if ((modeBits.longValue() & 65536) == 65536) {
                featureTags.add("wideSelfie");
            }
            if ((modeBits.longValue() & 131072) == 131072) {
                featureTags.add("beautyBody");
            }
            if ((modeBits.longValue() & 262144) == 262144) {
                featureTags.add("llhdr");
            }
            if ((modeBits.longValue() & 524288) == 524288) {
                featureTags.add("superns");
            }
            if ((modeBits.longValue() & 16777216) == 16777216) {
                featureTags.add("zoom");
            }
            if ((modeBits.longValue() & 134217728) == 134217728) {
                featureTags.add("supernsll");
            }
            if ((modeBits.longValue() & 268435456) == 268435456) {
                featureTags.add("dualbokehMultiFrame");
            }
            if ((modeBits.longValue() & 536870912) == 536870912) {
                featureTags.add("microAF");
            }
            if ((modeBits.longValue() & 1073741824) == 1073741824) {
                featureTags.add("segmentDepth");
            }
            // From this mask onward the L suffix is required, because the values exceed
            // Integer.MAX_VALUE and cannot be written as int literals.
            if ((modeBits.longValue() & 2147483648L) == 2147483648L) {
                featureTags.add("segmentBokeh");
            }
            if ((modeBits.longValue() & 34359738368L) == 34359738368L) {
                featureTags.add("supermoonRaw");
            }
            if ((modeBits.longValue() & 68719476736L) == 68719476736L) {
                featureTags.add("supermoonYuv");
            }
            if ((modeBits.longValue() & 1125899906842624L) == 1125899906842624L) {
                featureTags.add("aicomposition");
            }
            if ((modeBits.longValue() & 288230376151711744L) == 288230376151711744L) {
                featureTags.add("pixelshift");
            }
            // Any one of these four bits adds rawhdr. Because the tests are joined by OR, several
            // of them set together still add the tag only once.
            if ((modeBits.longValue() & 2251799813685248L) == 2251799813685248L || (modeBits.longValue() & 4503599627370496L) == 4503599627370496L || (modeBits.longValue() & 9007199254740992L) == 9007199254740992L || (modeBits.longValue() & 18014398509481984L) == 18014398509481984L) {
                featureTags.add("rawhdr");
            }
            if ((modeBits.longValue() & 36028797018963968L) == 36028797018963968L) {
                featureTags.add("superstar");
            }
            if ((modeBits.longValue() & 72057594037927936L) == 72057594037927936L) {
                featureTags.add("lightstream");
            }
            if ((modeBits.longValue() & 144115188075855872L) == 144115188075855872L) {
                featureTags.add("ppt");
            }
            if ((modeBits.longValue() & 576460752303423488L) == 576460752303423488L) {
                featureTags.add("superPanorama");
            }
            if ((modeBits.longValue() & 2305843009213693952L) == 2305843009213693952L) {
                featureTags.add("proraw");
            }
        }
        return featureTags;
    }

    /**
     * Does nothing unless the algorithm service is ready and the wrapper is non-null. It builds
     * tags from currentModeEx, appends the existing currentModeList after them and writes the
     * combined array back. Duplicates are not removed, so a second call on the same wrapper adds
     * the mask tags again.
     */
    public static void applyFeatureTags(CaptureRequestBuilderWrapper captureRequestBuilderWrapper) {
        Integer motionVersion;
        if (!isAlgoServiceReady()) {
            return;
        }
        if (captureRequestBuilderWrapper == null) {
            VCameraLog.logError("VAS_AlgoUtils", "captureRequestBuilder is null");
            return;
        }
        Long modeEx = (Long) captureRequestBuilderWrapper.getParameter(CameraRequestKeys.currentModeEx);
        String[] modeList = (String[]) captureRequestBuilderWrapper.getParameter(CameraRequestKeys.currentModeList);
        boolean rawEnhance = false;
        // A motion version lookup that throws is treated the same as an absent value, leaving
        // rawEnhance false.
        try {
            motionVersion = (Integer) captureRequestBuilderWrapper.getParameter(CameraRequestKeys.motionVersion);
        } catch (Exception ignored) {
            motionVersion = null;
        }
        if (motionVersion != null) {
            // Both low bits must be set. Example: 3 and 7 select rawenhance, while 1 and 2 do not.
            if ((motionVersion.intValue() & 3) == 3) {
                rawEnhance = true;
            }
        }
        ArrayList tags = buildFeatureTags(modeEx, rawEnhance);
        if (modeList != null) {
            tags.addAll(Arrays.asList(modeList));
        }
        captureRequestBuilderWrapper.setRequestParameter(CameraRequestKeys.currentModeList, (String[]) tags.toArray(new String[0]));
    }

    /**
     * Copies each request extra that is present into the composition under its metadata key and
     * skips those that are absent. The temperature, document pack and document HR keys are always
     * written, each as 0 or 1.
     */
    public static void writeAlgoMetadata(CaptureResultComposition captureResultComposition, VivoCaptureRequest captureRequestPro) {
        Integer bufferThreshold = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.streamerBufferThreshold);
        if (bufferThreshold != null) {
            captureResultComposition.putMetadata("vivo.streamer.buffer.threshold", bufferThreshold);
        }
        Integer rawnrMode = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.rawnrMode);
        if (rawnrMode != null) {
            captureResultComposition.putMetadata("vivo.control.is_rawnr_mode", rawnrMode);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set raw nr status: " + rawnrMode);
        }
        Integer basicFrameIndex = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.basicFrameIndex);
        if (basicFrameIndex != null) {
            captureResultComposition.putMetadata("algo.param.basic_frame_index", basicFrameIndex);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set basicFrameIndex: " + basicFrameIndex);
        }
        byte[] previewPrivateData = (byte[]) captureRequestPro.getVivoValue(VivoCaptureRequest.algoPreviewPrivateData);
        if (previewPrivateData != null) {
            captureResultComposition.putMetadata("vivo.feedback.algopreviewprivatedata", previewPrivateData);
        }
        Integer mergeNum = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.mergeNum);
        if (mergeNum != null) {
            captureResultComposition.putMetadata("vivo.feedback.mergeNum", mergeNum);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set mergedNumber: " + mergeNum);
        }
        Integer softbrpMode = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.softbrpMode);
        if (softbrpMode != null) {
            captureResultComposition.putMetadata("vivo.parameter.softbrp_mode", softbrpMode);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set isSoftBrp: " + softbrpMode);
        }
        captureResultComposition.putMetadata("vivo.capture.temperature", Integer.valueOf(thermalThrottled ? 1 : 0));
        Boolean documentPack = (Boolean) captureRequestPro.getVivoValue(VivoCaptureRequest.documentPack);
        int enableDocHr = 0;
        // A null or false documentPack gives 0, and only true gives 1.
        int docPack = (documentPack == null || !documentPack.booleanValue()) ? 0 : 1;
        captureResultComposition.putMetadata("vivo.control.document.pack", Integer.valueOf(docPack));
        Boolean enableDocHrFlag = (Boolean) captureRequestPro.getVivoValue(VivoCaptureRequest.enableDocHr);
        if (enableDocHrFlag != null && enableDocHrFlag.booleanValue()) {
            enableDocHr = 1;
        }
        captureResultComposition.putMetadata("vivo.control.isEnableDocHR", Integer.valueOf(enableDocHr));
        VCameraLog.logDebug("VAS_AlgoUtils", "isDocPack: " + docPack + " isEnableDocHR: " + enableDocHr);
        double[] imageScore = (double[]) captureRequestPro.getVivoValue(VivoCaptureRequest.imageScore);
        if (imageScore != null) {
            captureResultComposition.putMetadata("vivo.control.image.score", imageScore);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set image score: " + Arrays.toString(imageScore));
        }
        Integer imageScoreCalc = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.imageScoreCalc);
        if (imageScoreCalc != null) {
            captureResultComposition.putMetadata("vivo.control.image.score.calc", imageScoreCalc);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set image score calc: " + imageScoreCalc);
        }
        Integer fusionFrameSelect = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.fusionBasicFrameSelect);
        if (fusionFrameSelect != null) {
            captureResultComposition.putMetadata("algo.param.fusion_basic_frame_select", fusionFrameSelect);
            VCameraLog.logDebug("VAS_AlgoUtils", " fusion_basic_frame_select: " + fusionFrameSelect);
        }
        float[] brightSpots = (float[]) captureRequestPro.getVivoValue(VivoCaptureRequest.brightSpot);
        if (brightSpots != null) {
            captureResultComposition.putMetadata("vivo.control.bright_spot", brightSpots);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set brightSpots: " + Arrays.toString(brightSpots));
        }
        Integer uiSwitchState = (Integer) captureRequestPro.getVivoValue(VivoCaptureRequest.uiSwitchState);
        if (uiSwitchState != null) {
            captureResultComposition.putMetadata("vivo.control.uiSwitch_state", uiSwitchState);
            VCameraLog.logDebug("VAS_AlgoUtils", " athena set uiSwitchState: " + uiSwitchState);
        }
    }

    /**
     * Returns true only when the holder has a current mode info whose camera info reports cached
     * type id 1. This result decides whether the other methods read the string list or the numeric
     * mask.
     */
    public static boolean isAlgoServiceReady() {
        VModeInfo artConfig = AlgoServiceHolder.getInstance().currentModeInfo;
        return artConfig != null && artConfig.cameraInfo.getCachedTypeId() == 1;
    }

    /**
     * The motion version qualifies when both low bits are set or bit 4 is set. Example: 4
     * qualifies and 2 does not. With the service ready, rawenhance must also appear in
     * currentModeList. Otherwise bit 4 of currentModeEx must be set, which is the same bit
     * buildFeatureTags turns into rawenhance or eis.
     */
    public static boolean isRawEnhanceRequested(CaptureRequest captureRequest) {
        boolean motionRawEnhance;
        boolean result = false;
        try {
            Integer motionVersion = (Integer) captureRequest.get(CameraRequestKeys.motionVersion);
            if (motionVersion != null) {
                motionRawEnhance = ((motionVersion.intValue() & 3) == 3) | ((motionVersion.intValue() & 4) == 4);
            } else {
                motionRawEnhance = false;
            }
        } catch (Exception e) {
            motionRawEnhance = false;
        }
        if (isAlgoServiceReady()) {
            String[] modeList = (String[]) captureRequest.get(CameraRequestKeys.currentModeList);
            if (motionRawEnhance && modeList != null && Arrays.asList(modeList).contains("rawenhance")) {
                result = true;
            }
            return result;
        }
        Long modeEx = (Long) captureRequest.get(CameraRequestKeys.currentModeEx);
        boolean hasEisBit = modeEx != null && (modeEx.longValue() & 4) != 0;
        return motionRawEnhance && hasEisBit;
    }

    /**
     * Callers pass both the tag name and its mask, for example night with 8, because which one is
     * checked depends on isAlgoServiceReady. With a multi-bit mask, any single overlapping bit
     * counts as a match. A null list or null mask gives false.
     */
    public static boolean hasFeature(CaptureResultWrapper wrapper, String featureName, long featureMask) {
        if (isAlgoServiceReady()) {
            String[] modeList = (String[]) wrapper.getCaptureValue(VivoCaptureResultKeys.currentModeS);
            return modeList != null && Arrays.asList(modeList).contains(featureName);
        }
        Long modeEx = (Long) wrapper.getCaptureValue(VivoCaptureResultKeys.currentModeEx);
        return modeEx != null && (modeEx.longValue() & featureMask) != 0;
    }
}
