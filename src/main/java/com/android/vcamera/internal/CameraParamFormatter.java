/*
 * Static helpers that turn camera setting enums into display strings or numbers, and back. ISO,
 * exposure compensation, frame rate and shutter speed are parsed from the enum constant names, so
 * their output follows those names. Resolution, device position and stream source use fixed case
 * tables. No state is shared between calls, and the private constructor keeps the class from being
 * instantiated.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraFlatMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.camera.VideoFrameRate;
import dji.sdk.keyvalue.value.camera.VideoResolution;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.video.stream.PhysicalDevicePosition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 摄像头参数格式化,获取摄像头的类型
 */
public final class CameraParamFormatter {

    private CameraParamFormatter() {}

    /**
     * 转换成ISO值,或者抽象的枚举值
     *
     * @param iso CameraISO
     * @return int
     */
    public static int isoToValue(CameraISO iso) {
        // Parses the digits after the first underscore of the name, so ISO_6400 gives 6400.
        // ISO_AUTO and UNKNOWN both give 0, which valueToIso maps back to UNKNOWN, not ISO_AUTO. A
        // null argument passes this check and then fails on toString.
        if (iso != CameraISO.ISO_AUTO && iso != CameraISO.UNKNOWN) {
            //  ISO_ 6400
            return Integer.parseInt(iso.toString().split("_")[1]);
        }
        return 0;
    }

    /**
     * 转换ISO
     *
     * @param number int
     * @return CameraISO
     */
    private static CameraISO isoRangeToEnum(int number) {
        // Reached from valueToIso only for values outside 1 to 1599. Each bucket rounds down to
        // its lower bound, so 5000 gives ISO_3200 and anything from 25600 up gives ISO_25600. Zero
        // and negatives fall through to UNKNOWN.
        if (number >= 1600 && number < 3200) {
            return CameraISO.ISO_1600;
        } else if (number >= 3200 && number < 6400) {
            return CameraISO.ISO_3200;
        } else if (number >= 6400 && number < 12800) {
            return CameraISO.ISO_6400;
        } else if (number >= 12800 && number < 25600) {
            return CameraISO.ISO_12800;
        } else {
            return number >= 25600 ? CameraISO.ISO_25600 : CameraISO.UNKNOWN;
        }
    }


    /**
     * 返回相应的枚举对象
     *
     * @param value int
     * @return CameraISO
     */
    @NonNull
    public static CameraISO valueToIso(int value) {
        // Rounds down to the nearest listed step, so 350 gives ISO_200 and 1599 gives ISO_800.
        // Values from 1600 up, and zero or below, are handed to isoRangeToEnum.
        if (value > 0 && value < 200) {
            return CameraISO.ISO_100;
        } else if (value >= 200 && value < 400) {
            return CameraISO.ISO_200;
        } else if (value >= 400 && value < 800) {
            return CameraISO.ISO_400;
        } else {
            return value >= 800 && value < 1600 ? CameraISO.ISO_800 : isoRangeToEnum(value);
        }
    }

    @NonNull
    public static String exposureCompensationToString(@NonNull CameraExposureCompensation cameraExposureCompensation) {
        // NEG_0EV is special-cased to 0. For other names the prefixes are replaced before P
        // becomes a decimal point, because otherwise the P of POS_ would turn into a dot. A name
        // such as POS_1P3EV becomes +1.3.
        return cameraExposureCompensation == CameraExposureCompensation.NEG_0EV ? "0" :
                cameraExposureCompensation.name()
                        .replace("EV", "")
                        .replace("NEG_", "-")
                        .replace("POS_", "+")
                        .replace("P", ".");
    }

    @NonNull
    public static String frameRateToString(@NonNull VideoFrameRate videoFrameRate) {
        // A name with DOT_ after two or three digits counts as a fractional rate and is rounded up
        // by adding one to the whole part, so RATE_29DOT_970FPS would give 30. Both patterns are
        // compiled again on every call.
        Matcher doubleDigitMatcher = Pattern.compile("RATE_(\\d{2,3})DOT_.*")
                .matcher(videoFrameRate.toString());
        if (doubleDigitMatcher.find()) {
            return Integer.toString(Integer.parseInt(doubleDigitMatcher.group(1)) + 1);
        } else {
            // Whole rates such as RATE_60FPS return their digits. Names with a single digit, or
            // with no match at all, return the literal text Null, not a null reference.
            Matcher singleDigitMatcher = Pattern.compile("RATE_(\\d{2,3})FPS").matcher(videoFrameRate.toString());
            return singleDigitMatcher.find() ? singleDigitMatcher.group(1) : "Null";
        }
    }

    /**
     * 位置对应的组件索引
     *
     * @param position PhysicalDevicePosition
     * @return ComponentIndexType
     */
    public static ComponentIndexType positionToComponentIndex(@Nullable PhysicalDevicePosition position) {
        // Null, and any position other than the four listed, maps to UNKNOWN.
        if (position == null) {
            return ComponentIndexType.UNKNOWN;
        } else {
            switch (position) {
                case PORTSIDE -> {
                    return ComponentIndexType.LEFT_OR_MAIN;
                }
                case STARBOARD -> {
                    return ComponentIndexType.RIGHT;
                }
                case UPSIDE -> {
                    return ComponentIndexType.UP;
                }
                // 机头
                case NOSE -> {
                    return ComponentIndexType.FPV;
                }
                default -> {
                    return ComponentIndexType.UNKNOWN;
                }
            }
        }
    }

    // 视频流转换成镜头
    public static CameraLensType streamTypeToLens(CameraVideoStreamSourceType type) {
        // Any type other than wide or infrared falls back to the zoom lens, and so does null,
        // since only == is used.
        if (type == CameraVideoStreamSourceType.WIDE_CAMERA) {
            return CameraLensType.CAMERA_LENS_WIDE;
        } else if (type == CameraVideoStreamSourceType.INFRARED_CAMERA) {
            return CameraLensType.CAMERA_LENS_THERMAL;
        }
        return CameraLensType.CAMERA_LENS_ZOOM;
    }

    /**
     * 返回为true
     *
     * @return boolean
     */
    public static boolean isAlwaysSupported() {
        return true;
    }

    // 是拍照还是延时摄影模式
    public static boolean isPhotoOrTimelapseMode(CameraFlatMode cameraFlatMode) {
        // VIDEO_TIMELAPSE is the only video mode counted as true; null and every unlisted mode
        // give false.
        return cameraFlatMode == CameraFlatMode.VIDEO_TIMELAPSE
                || cameraFlatMode == CameraFlatMode.PHOTO_AEB
                || cameraFlatMode == CameraFlatMode.PHOTO_NORMAL
                || cameraFlatMode == CameraFlatMode.PHOTO_BURST
                || cameraFlatMode == CameraFlatMode.PHOTO_HDR
                || cameraFlatMode == CameraFlatMode.PHOTO_INTERVAL
                || cameraFlatMode == CameraFlatMode.PHOTO_HYPERLIGHT
                || cameraFlatMode == CameraFlatMode.PHOTO_PANO
                || cameraFlatMode == CameraFlatMode.PHOTO_EHDR;
    }

    // 是否为多光谱
    public static boolean isMultispectralLens(CameraLensType cameraLensType) {
        // Null and every non-multispectral lens give false.
        return CameraLensType.CAMERA_LENS_MS_G == cameraLensType
                || CameraLensType.CAMERA_LENS_MS_R == cameraLensType
                || CameraLensType.CAMERA_LENS_MS_RE == cameraLensType
                || CameraLensType.CAMERA_LENS_MS_NIR == cameraLensType
                || CameraLensType.CAMERA_LENS_MS_NDVI == cameraLensType;
    }

    // 返回分辨率
    @NonNull
    public static String resolutionToLabel(@NonNull VideoResolution videoResolution) {
        // Smaller sizes are labelled by height and larger ones by a K class, with several sizes
        // sharing one label. Unlisted sizes give Unknown, and a null argument throws when the
        // switch reads it.
        switch (videoResolution) {
            case RESOLUTION_336x256: {
                return "256P";
            }
            case RESOLUTION_640x512: {
                return "512P";
            }
            case RESOLUTION_640x480: {
                return "480P";
            }
            case RESOLUTION_1280x720: {
                return "720P";
            }
            case RESOLUTION_1920x1080: {
                return "1080P";
            }
            case RESOLUTION_2704x1520:
            case RESOLUTION_2720x1530:
            case RESOLUTION_2688x1512: {
                return "2.7K";
            }
            case RESOLUTION_3840x2160:
            case RESOLUTION_3840x1572:
            case RESOLUTION_4096x2160: {
                return "4K";
            }
            case RESOLUTION_2048x1080: {
                return "2K";
            }
            case RESOLUTION_5280x2160:
            case RESOLUTION_5280x2972: {
                return "5K";
            }
            case RESOLUTION_4608x2160:
            case RESOLUTION_4608x2592: {
                return "4.5K";
            }
            case RESOLUTION_5760x3240:
            case RESOLUTION_6016x3200: {
                return "6K";
            }
            default: {
                return "Unknown";
            }
        }
    }

    @NonNull
    public static String shutterSpeedToString(@NonNull CameraShutterSpeed cameraShutterSpeed) {
        // The steps run in order. First the SHUTTER_SPEED1_ prefix is dropped, keeping only the
        // digits after it. Then n_DOT_m becomes n.m, a SHUTTER_SPEED_ number gets a trailing
        // double quote, and a leftover DOT_n becomes 1.n with a quote. Collapsing decimals first
        // lets the third step capture the whole value, so SHUTTER_SPEED_2_DOT_5 would become 2.5
        // followed by a quote.
        return cameraShutterSpeed.name()
                .replace("SHUTTER_SPEED1_", "")
                .replaceAll("(\\d+)_DOT_(\\d+)", "$1.$2")
                .replaceAll("SHUTTER_SPEED_([0-9.]+)", "$1\"")
                .replaceAll("DOT_(\\d+)", "1.$1\"");
    }

    /**
     * These constants hold the same literals that exposureCompensationToString and
     * shutterSpeedToString write inline.
     */
    private static final String POINT_LETTER = "P";

    private static final String POS_PREFIX = "POS_";


    private static final String NEG_PREFIX = "NEG_";


    private static final String EMPTY_STRING = "";


    private static final String MINUS_SIGN = "-";

    private static final String PLUS_SIGN = "+";


    private static final String EV_SUFFIX = "EV";


    private static final String SHUTTER_SPEED_PREFIX = "SHUTTER_SPEED1_";


    private static final String DOT_PATTERN_SHORT = "DOT_(\\d+)";


    private static final String DOT_REPLACEMENT_SHORT = "1.$1\"";


    private static final String SHUTTER_REPLACEMENT = "$1\"";


    private static final String DOT_REPLACEMENT = "$1.$2";


    private static final String DOT_PATTERN = "(\\d+)_DOT_(\\d+)";


    private static final String EMPTY_TEXT = "";

    private static final String SHUTTER_PATTERN = "SHUTTER_SPEED_([0-9.]+)";


    private static final String DECIMAL_POINT = ".";


}
