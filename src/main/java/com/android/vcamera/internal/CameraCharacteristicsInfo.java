/*
 * Wraps one camera's CameraCharacteristics and answers queries from it: vendor capability flags,
 * sensor and raw sizes, HAL version, physical camera ids, and, through the static
 * resolveModeLevel, a mode level. Most values are read from vendor keys in CameraKeys when asked
 * for. Sensor mode sizes, high-res sizes, the mode version and per-type physical-id lists are
 * cached in fields after the first read. For a camera whose type is MultiCamera,
 * initMultiCameraInfo must run first, because the MultiCamera paths of the raw-size, session-id
 * and physical-id methods read the maps it fills. Three capability checks share supportedKeys,
 * recording the names of keys found off so later calls skip the lookup.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class CameraCharacteristicsInfo {

    /**
     * Memo for getCachedTypeId; null until the first call, then fixed, holding 0 when the key was
     * missing or rejected.
     */
    public Integer cachedVersion;
    /**
     * Lazy cache for getHighResSizes, built from the imageSizes key on the first call.
     */
    public Size[] highResSizes;
    /**
     * Lazy cache for getSensorModeSizes; once set, the key is never read again.
     */
    public Size[] sensorModeSizes;
    /**
     * Per-type results of getCachedPhysicalIds, filled under that method's lock on this object.
     */
    public final HashMap<String, List<String>> physicalIdsCache = new HashMap<>();
    /**
     * Filled by initMultiCameraInfo from multiCameraSessionMap: first field to session id, kept as
     * text and parsed by getSessionId.
     */
    public final HashMap<String, String> sessionIds = new HashMap<>();
    /**
     * Filled by initMultiCameraInfo from bokehSensorEfl: first field to the parsed integer after
     * it.
     */
    public final HashMap<String, Integer> felValues = new HashMap<>();
    /**
     * Filled by initMultiCameraInfo: first field of each bokeh record to the numbers after it; the
     * raw-size getters read the index pairs 2-3, 4-5 and 6-7.
     */
    public final HashMap<String, int[]> bokehSizes = new HashMap<>();
    /**
     * Filled by initMultiCameraInfo: camera type to the fields listed after it in
     * physicalCameraCombination, read by getPhysicalIdsFor.
     */
    public final HashMap<String, ArrayList<String>> typeToPhysicalIds = new HashMap<>();

    static {
        SystemProps.get(
                "ro.boot.vivo.hardware.pcb.detect", "None");
    }

    public final String cameraId;
    public final CameraCharacteristics characteristics;
    public final List<String> supportedKeys;
    /**
     * Null when the cameraType key is absent; checks written as "MultiCamera".equals(cameraType)
     * treat null as not MultiCamera.
     */
    public String cameraType;

    public CameraCharacteristicsInfo(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
        // When CameraKeys.cache has an entry for this id, getOrDefault returns that stored list
        // itself, so key names added by the capability checks are shared with it; otherwise this
        // is a new Vector held only here.
        this.supportedKeys = CameraKeys.cache.getOrDefault(cameraId, new Vector<>());

        byte[] typeByte = this.characteristics.get(CameraKeys.cameraType);
        if (typeByte != null) {
            // String.trim drops leading and trailing chars up to U+0020, NUL padding included.
            this.cameraType = new String(typeByte).trim();
        }
    }

    /**
     * 确定camera模式的level
     */
    public static int resolveModeLevel(String modeName, final String cameraType,
                                       final boolean isFacingFront, final long version) {
        VCameraLog.logDebug("VCameraInfo", "modeName: " + modeName + " isFacingFront: " + isFacingFront + " cameraType: " + cameraType);
        // Three ladders chosen by platform: the VCF2 path gives 4 to its listed modes and the BG
        // service path 5, both giving 1 to anything else; only the legacy path can reach the
        // checks after the switch.
        if (Utils.isVCF2AndHigherVersion()) {
            switch (modeName) {
                case "SuperPanorama":
                case "Advance":
                case "Remosic":
                case "StarrySky":
                case "EIS":
                case "Document":
                case "Streamer":
                case "SuperMicro":
                case "SuperNight":
                case "Normal":
                case "Portrait":
                case "Humanities":
                case "ShortVideo":
                case "Video":
                case "SlowVideo":
                case "MotionCloseupVideo":
                case "FastVideo":
                case "VideoAdvanced":
                case "MultiExposure":
                case "ArtMoon":
                case "StepBeauty":
                case "GroupPhoto":
                case "TiltShift":
                case "SpatialPhoto":
                case "SpatialVideo":
                case "StagePhoto":
                case "scenery":
                    return 4;
                // SupperMoon gets the branch level when, on Android R or later, the supermoonRaw
                // version text differs from SupermoonConfig.rawVersion (a missing version becomes
                // the text "null"), or when cameraType is one of the listed tele types; otherwise
                // it drops to 1.
                case "SupperMoon":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!SupermoonConfig.rawVersion.equals(String.valueOf(getSupermoonRawCaptureVersion()))) {
                            return 4;
                        }
                    }
                    if (cameraType.equals("Tele5x") || cameraType.equals("Tele4x")
                            || cameraType.equals("Tele3P5x") || cameraType.equals("Tele3xLong")
                            || cameraType.equals("Perisope") || cameraType.equals("Tele")
                            || cameraType.equals("Tele2P5x")) {
                        return 4;
                    }
                    break;
                default:
                    break;
            }
            return 1;
        } else if (Utils.isBGServiceVersion()) {
            switch (modeName) {
                case "SuperPanorama":
                case "Advance":
                case "Remosic":
                case "StarrySky":
                case "EIS":
                case "Document":
                case "Streamer":
                case "SuperMicro":
                case "SuperNight":
                case "scenery":
                case "Normal":
                case "Portrait":
                case "Humanities":
                case "Video":
                case "MultiExposure":
                case "StagePhoto":
                    return 5;
                case "SupperMoon":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!SupermoonConfig.rawVersion.equals(String.valueOf(getSupermoonRawCaptureVersion()))) {
                            return 5;
                        }
                    }
                    if (cameraType.equals("Tele5x") || cameraType.equals("Tele4x")
                            || cameraType.equals("Tele3P5x") || cameraType.equals("Tele3xLong")
                            || cameraType.equals("Perisope")) {
                        return 5;
                    }
                    break;
                default:
                    break;
            }
            return 1;
        } else {
            // Legacy path: the listed photo modes break out to the tail checks, the video modes
            // return 1 and unlisted modes return 2.
            switch (modeName) {
                case "SuperPanorama":
                case "Advance":
                case "Remosic":
                case "StarrySky":
                case "EIS":
                case "Document":
                case "SuperMicro":
                case "Streamer":
                case "StepBeauty":
                case "FastVideo":
                case "food":
                case "scenery":
                case "Portrait":
                case "Humanities":
                case "SuperNight":
                case "Normal":
                case "StagePhoto":
                    break;
                case "SupperMoon":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!SupermoonConfig.rawVersion.equals(String.valueOf(getSupermoonRawCaptureVersion()))) {
                            break;
                        }
                    }
                    // A version mismatch or a tele camera sends SupperMoon to the tail checks like
                    // the photo modes; any other case gives 2.
                    if (cameraType.equals("Tele5x") || cameraType.equals("Tele4x") || cameraType.equals("Tele3P5x")
                            || cameraType.equals("Tele3xLong") || cameraType.equals("Perisope")) {
                        break;
                    }
                    return 2;
                case "ShortVideo":
                case "Video":
                case "SlowVideo":
                case "MotionCloseupVideo":
                case "VideoAdvanced":
                case "StageVideo":
                case "MovieEffect":
                    return 1;
                default:
                    return 2;
            }
        }
        // Tail for legacy photo modes: RTBOnly gives 1, bit 0x4 of version gives 3, else 2. For
        // example "Normal" with version 6 gives 6 & 4 = 4, so 3, while version 2 gives 2.
        // cameraType must be non-null here.
        if (cameraType.equals("RTBOnly")) {
            return 1;
        }

        if ((version & 0x4) == 0x4) {
            return 3;
        }

        return 2;
    }

    /*
     * 读取supermoonRaw算法的版本信息（结果按算法名缓存）
     */
    private static Object getSupermoonRawCaptureVersion() {
        AlgoCharacteristics.getInstance();
        VCameraLog.logDebug("VAlgorithmManager", "getCaptureResultComposition  algoName: " + "supermoonRaw");
        CaptureResultComposition composition;
        // Composition is looked up by algorithm name in the shared AlgoCharacteristics cache; a
        // miss queries the algorithm service, or stores null when it is unavailable. A stored null
        // still reads back as a miss, so the service is asked again on the next call.
        if (AlgoCharacteristics.compositionCache.get("supermoonRaw") == null) {
            AlgoServiceManager connector = AlgoServiceManager.getInstance();
            if (connector.isAlgoUnavailable()) {
                composition = null;
            } else {
                composition = connector.algoInterface.queryCaptureResult("supermoonRaw");
            }
            AlgoCharacteristics.compositionCache.put("supermoonRaw", composition);
        } else {
            composition = (CaptureResultComposition) AlgoCharacteristics.compositionCache.get("supermoonRaw");
        }
        // The supermoonRawVersion metadata entry, or null when there is no composition.
        return composition != null ? composition.getMetadata("supermoonRawVersion") : null;
    }

    public static String getCameraTypeAlias(String cameraType) {
        // Looks the type up in CameraRegistry's alias table; the cast expects String values.
        return (String) CameraRegistry.getInstance().typeAliases.get(cameraType);
    }

    /*
     * 返回是否支持经后变焦。
     */
    public final boolean isSupportPostZoom() {
        // supportedKeys acts here as a list of key names already found off: a name in it
        // short-circuits to false without touching characteristics.
        if (supportedKeys.contains(CameraKeys.enablePostZoom.getName())) {
            return false;
        }
        Integer isSupport = 0;
        try {
            isSupport = (Integer) characteristics.get(CameraKeys.enablePostZoom);
            DebugLogger.info("VCameraInfo", "cameraId:" + cameraId + ", isSupportPostZoom isSupport:" + isSupport);
            if (isSupport == null) {
                isSupport = 0;
            }
        } catch (Exception e) {
            isSupport = 0;
            VCameraLog.logWarning("VCameraInfo", "cameraId:" + cameraId + ", isSupportPostZoom isSupport:"
                    + e.getMessage());
        }
        // Only a 0, null or failed read is recorded; a value such as 2 returns false but is read
        // again next time. Only 1 means supported.
        if (isSupport == 0) {
            supportedKeys.add(CameraKeys.enablePostZoom.getName());
        }
        return isSupport == 1;
    }

    /**
     * 返回是否允许重新配置。
     */
    public final boolean isReconfigAllowed() {
        // Starts true except on the Samsung solution; any non-zero disableReconfig value forces
        // false, and a failed read keeps the starting value.
        boolean flag = !Utils.isSamsungSolution();
        try {
            Integer isSupport = characteristics.get(CameraKeys.disableReconfig);
            VCameraLog.logDebug("VCameraInfo", "get com.vivo.disablereconfig value = " + isSupport);
            if (isSupport != null && isSupport != 0) {
                flag = false;
            }
        } catch (Exception e) {
            VCameraLog.logExceptionWithThread("VCameraInfo", "get com.vivo.disablereconfig error ", e);
        }
        return flag;
    }

    /**
     * Width and height from the first two entries of sensorModeSizePortrait; a missing key or
     * short array throws inside the try and yields null after logging.
     */
    public final Size getCustomSensorSize() {
        try {
            int[] size = characteristics.get(CameraKeys.sensorModeSizePortrait);
            return new Size(size[0], size[1]);
        } catch (Exception e) {
            VCameraLog.logError("VCameraInfo", "getCustomSensorSize error " + e);
        }
        return null;
    }

    /*
     * 根据比例选取满足比例的sensor最大的size
     */
    public final Size pickSensorSizeForAspect(Float aspectRatio) {
        Size[] sensorSizes = getSensorModeSizes();
        Size sensorSize = new Size(0, 0);
        int maxSensorPixel = 0;
        for (Size size : sensorSizes) {
            int sensorSizePixel = size.getWidth() * size.getHeight();
            float sizeRatio = (size.getWidth() * 1.0f) / size.getHeight();
            // for 16:11, match it directly
            if (CameraSizeUtils.isRatioEqual(aspectRatio, 16f / 11)) {
                if (CameraSizeUtils.isRatioEqual(sizeRatio, 16f / 11)) {
                    sensorSize = size;
                    break;
                }
            } else {
                // 否则挑最大的非16:11的Size
                if (sensorSizePixel > maxSensorPixel && !CameraSizeUtils.isRatioEqual(sizeRatio, 16f / 11)) {
                    maxSensorPixel = sensorSizePixel;
                    sensorSize = size;
                }
            }
            VCameraLog.logDebug("VCameraInfo", " first pick max sensor size: " + size.getWidth()
                    + "x" + size.getHeight() + " sizeRatio: " + sizeRatio
                    + " desiredAspectRatio: " + aspectRatio);
        }
        VCameraLog.logDebug("VCameraInfo", " return max sensor size: " + sensorSize
                + " ratio: " + (sensorSize.getWidth() * 1.0f) / sensorSize.getHeight());
        return sensorSize;

    }

    /**
     * Aux raw size: entries 2 and 3 of auxSensorSize for a single camera (null if fewer than
     * four), or entries 6 and 7 of the bokehSizes record for MultiCamera. The parameter, not the
     * field, picks the record, which initMultiCameraInfo must have stored.
     */
    public final Size getBokehAuxSensorRawSize(String cameraId) {
        if (!"MultiCamera".equals(cameraType)) {
            final int[] sizeArray = characteristics.get(CameraKeys.auxSensorSize);
            VCameraLog.logDebug("VCameraInfo", "getBokehAuxSensorRAWSize sizeArray: " + Arrays.toString(sizeArray));
            if (sizeArray.length >= 4) {
                return new Size(sizeArray[2], sizeArray[3]);
            } else {
                return null;
            }
        } else {
            int[] sizeArray = bokehSizes.get(cameraId);
            return new Size(sizeArray[6], sizeArray[7]);
        }
    }

    public final Object getCharacteristic(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }

    /**
     * The cameraType parameter shadows the field: the field decides the branch and the parameter
     * picks the MultiCamera type. A single camera with no physical ids reports its own id as the
     * only one.
     */
    public final List<String> getPhysicalCameraIds(String cameraType, final String id) {
        if (!"MultiCamera".equals(this.cameraType)) {
            Set<String> physicalIds = characteristics.getPhysicalCameraIds();
            if (physicalIds.isEmpty()) {
                return Collections.singletonList(cameraId);
            }
            return new ArrayList<>(physicalIds);
        } else {
            return getPhysicalIdsFor(cameraType);
        }
    }

    /**
     * Defaults to 4 when the key is absent or unreadable; otherwise keeps the low 8 bits, so
     * 0x1205 gives 5.
     */
    public final long getHalVersion() {
        long halVersion = 4;
        try {
            Long halVersionTmp = characteristics.get(CameraKeys.halVersion);
            VCameraLog.logDebug("VCameraInfo", "getHalVersion = " + halVersionTmp);
            if (halVersionTmp != null) {
                halVersion = halVersionTmp & 0xFF;
            }
        } catch (Exception e) {
            VCameraLog.logDebug("VCameraInfo", "getHalVersion Exception: " + e.getMessage());
        }
        return halVersion;
    }

    /**
     * Entries 0 and 1 of auxSensorSize for a single camera, or entries 4 and 5 of the id's
     * bokehSizes record for MultiCamera; a missing key or record throws.
     */
    public final Size getSensorRawSize(String cameraId) {
        if (!"MultiCamera".equals(cameraType)) {
            int[] sensorRAWSize;
            sensorRAWSize = characteristics.get(CameraKeys.auxSensorSize);
            return new Size(sensorRAWSize[0], sensorRAWSize[1]);
        } else {
            int[] sizeArray = bokehSizes.get(cameraId);
            return new Size(sizeArray[4], sizeArray[5]);
        }
    }

    /**
     * Unboxes the Integer, so a missing LENS_FACING throws NullPointerException.
     */
    public final int getLensFacing() {
        return characteristics.get(CameraCharacteristics.LENS_FACING);
    }

    /**
     * Main raw size: entries 6 and 7 only when auxSensorSize has exactly eight entries, else null;
     * for MultiCamera, entries 2 and 3 of the id's bokehSizes record.
     */
    public final Size getBokehMainSensorRawSize(String cameraId) {
        if (!"MultiCamera".equals(cameraType)) {
            final int[] sizeArray = characteristics.get(CameraKeys.auxSensorSize);
            VCameraLog.logDebug("VCameraInfo", "getBokehMainSensorRAWSize sizeArray: " + Arrays.toString(sizeArray));
            if (sizeArray.length == 8) {
                return new Size(sizeArray[6], sizeArray[7]);
            } else {
                return null;
            }
        } else {
            int[] sizeArray = bokehSizes.get(cameraId);
            return new Size(sizeArray[2], sizeArray[3]);
        }
    }

    /**
     * True only on the MTK solution for a back-facing MultiCamera or Master camera whose
     * sensorSize is narrower or shorter than the active array; for example 4000x3000 against an
     * 8000x6000 active array needs a crop. A missing value gives false.
     */
    public final boolean needsSensorCrop() {
        if (Utils.isMTKSolution() && !isFrontFacing() &&
                (TextUtils.equals(cameraType, "MultiCamera") ||
                        TextUtils.equals(cameraType, "Master"))) {
            Rect cropRegion = characteristics.get(
                    CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            int[] physicalRawSize = characteristics.get(CameraKeys.sensorSize);
            if (cropRegion != null && physicalRawSize != null) {
                return physicalRawSize[0] < cropRegion.width() ||
                        physicalRawSize[1] < cropRegion.height();
            }
        }
        return false;
    }

    /**
     * Comparing the boxed value with an int constant unboxes it, so an absent LENS_FACING throws.
     */
    public final boolean isFrontFacing() {
        return characteristics.get(CameraCharacteristics.LENS_FACING)
                == CameraCharacteristics.LENS_FACING_FRONT;
    }

    /**
     * True only when jpegNeedUpscale reads as 1; the cast unboxes, so a missing key throws inside
     * the try and ends as false.
     */
    public final boolean isFelSupported() {
        boolean isFelSupported = false;
        int isSupport = 0;
        try {
            isSupport = (int) characteristics.get(CameraKeys.jpegNeedUpscale);
        } catch (Exception e) {
            // key missing or unreadable: treated as unsupported
        }
        if (isSupport == 1) {
            isFelSupported = true;
        } else {
            isFelSupported = false;
        }
        return isFelSupported;
    }

    /**
     * Same pattern as isSupportPostZoom: a key read as 0, null or failing has its name added to
     * supportedKeys, and later calls return false at once.
     */
    public final boolean isSupportFrontRemosaicDownscale() {
        if (supportedKeys.contains(CameraKeys.frontRemosaicDownscale.getName())) {
            return false;
        }
        Integer isSupport = 0;
        try {
            isSupport = characteristics.get(CameraKeys.frontRemosaicDownscale);
            VCameraLog.logDebug("VCameraInfo", "isSupportFrontRemosaicDownscale isSupport:" + isSupport);
            if (isSupport == null) {
                isSupport = 0;
            }
        } catch (Exception e) {
            isSupport = 0;
            VCameraLog.logWarning("VCameraInfo", "isSupportFrontRemosaicDownscale Exception: " + e.getMessage());
        }
        if (isSupport == 0) {
            supportedKeys.add(CameraKeys.frontRemosaicDownscale.getName());
        }
        return isSupport == 1;
    }

    /**
     * Same pattern for jpegEncodeOfGraphicBuffer; only a value of 1 means supported.
     */
    public final boolean isSupportGraphicBufferInJpegEncode() {
        if (supportedKeys.contains(CameraKeys.jpegEncodeOfGraphicBuffer.getName())) {
            return false;
        }
        Integer isSupport = 0;
        try {
            isSupport = characteristics.get(CameraKeys.jpegEncodeOfGraphicBuffer);
            VCameraLog.logDebug("VCameraInfo", "isSupportGraphicBufferInJpegEncode isSupport:" + isSupport);
            if (isSupport == null) {
                isSupport = 0;
            }
        } catch (Exception e) {
            isSupport = 0;
            VCameraLog.logWarning("VCameraInfo", "isSupportGraphicBufferInJpegEncode Exception: " + e.getMessage());
        }
        if (isSupport == 0) {
            supportedKeys.add(CameraKeys.jpegEncodeOfGraphicBuffer.getName());
        }
        return isSupport == 1;
    }

    /**
     * Reads currentModeVersion once; a null value or an IllegalArgumentException stores 0, while
     * other exceptions propagate with nothing cached.
     */
    public final int getCachedTypeId() {
        if (cachedVersion != null) {
            return cachedVersion;
        }
        try {
            cachedVersion = characteristics.get(CameraKeys.currentModeVersion);
            if (cachedVersion == null) {
                cachedVersion = 0;
            }
        } catch (IllegalArgumentException e) {
            cachedVersion = 0;
        }
        return cachedVersion;
    }

    /**
     * For a single camera, logicalPhysicalIds is a NUL-separated byte string; trim drops the
     * trailing NUL, so bytes "2", NUL, "3", NUL give ["2", "3"]. MultiCamera delegates to
     * getPhysicalIdsFor.
     */
    public final List<String> getPhysicalIdsForType(String cameraType) {
        List<String> physicalIds = new ArrayList<>();
        if (!"MultiCamera".equals(this.cameraType)) {
            String physicalIdsStr = new String(characteristics.get(
                    CameraKeys.logicalPhysicalIds)).trim();
            physicalIds.addAll(Arrays.asList(physicalIdsStr.split("\0")));
        } else {
            physicalIds = getPhysicalIdsFor(cameraType);
        }
        return physicalIds;
    }

    /*
     * 返回multi camera的类型.
     */
    public final ArrayList<String> getMultiCameraTypes() {
        // Records are separated by ';' and fields by ','; the first field of each non-empty record
        // is kept, so "A,0,2;B,3;" gives [A, B].
        ArrayList<String> cameraTypes = new ArrayList<>();
        String byteCharacteristic = new String(characteristics.get(CameraKeys.physicalCameraCombination)).trim();
        VCameraLog.logDebug("VCameraInfo", "multi camera info: " + byteCharacteristic);
        String[] cameras = byteCharacteristic.split(";");
        for (String parameter : cameras) {
            if (!parameter.equals("")) {
                String[] parameters = parameter.split(",");
                cameraTypes.add(parameters[0]);
            }
        }
        VCameraLog.logDebug("VCameraInfo", "multi camera types: " + cameraTypes);
        return cameraTypes;
    }

    /**
     * A type known from initMultiCameraInfo maps each of its listed fields through the registry's
     * front or back id table, picked by this camera's facing; any other type looks up the type
     * string itself and gives a one-element list.
     */
    public final List<String> getPhysicalIdsFor(final String type) {
        List<String> physicalIdList;
        if (typeToPhysicalIds.containsKey(type)) {
            physicalIdList = new ArrayList<>();
            for (String t : typeToPhysicalIds.get(type)) {
                CameraRegistry cacheManager = CameraRegistry.getInstance();
                boolean front = isFrontFacing();
                physicalIdList.add((String) (front ? cacheManager.frontCameraIds
                        : cacheManager.backCameraIds).get(t));
            }
        } else {
            CameraRegistry cacheManager = CameraRegistry.getInstance();
            boolean front = isFrontFacing();
            physicalIdList = Collections.singletonList((String) (front ? cacheManager.frontCameraIds
                    : cacheManager.backCameraIds).get(type));
        }
        VCameraLog.logDebug("VCameraInfo", "getMultiCameraPhysicalCameraIds camera type: " + type
                + " , iDList: " + physicalIdList);
        return physicalIdList;
    }

    /**
     * Parses four vendor strings of ';'-separated records with ','-separated fields, keyed by the
     * first field; a repeated key keeps the last record. Only the EFL step catches errors, so a
     * missing key or non-numeric bokeh field in the first three steps throws and leaves the maps
     * partly filled.
     */
    public final void initMultiCameraInfo() {
        // init map for camera type and corresponding physic ids
        String byteCharacteristic = new String(characteristics
                .get(CameraKeys.physicalCameraCombination)).trim();
        String[] cameras = byteCharacteristic.split(";");
        for (String parameter : cameras) {
            if (!parameter.equals("")) {
                String[] parameters = parameter.split(",");
                ArrayList<String> typeList = new ArrayList<>();
                for (int i = 1; i < parameters.length; i++) {
                    typeList.add(parameters[i]);
                }
                typeToPhysicalIds.put(parameters[0], typeList);
                VCameraLog.logDebug("VCameraInfo", "initMultiCameraCameraTypeToPhysicIdsMap: "
                        + " " + parameters[0] + ", typeList: " + typeList);
            }
        }

        // init session ids map
        byteCharacteristic = new String(characteristics.get(CameraKeys.multiCameraSessionMap)).trim();
        VCameraLog.logDebug("VCameraInfo", "initMultiCameraSessionIds: " + byteCharacteristic);
        String[] sessionIds = byteCharacteristic.split(";");
        for (String parameter : sessionIds) {
            if (!parameter.equals("")) {
                String[] param = parameter.split(",");
                // Each record needs two fields, "5,1" mapping "5" to "1"; a one-field record
                // throws ArrayIndexOutOfBoundsException.
                this.sessionIds.put(param[0], param[1]);
            }
        }

        // init bokeh sizes
        byteCharacteristic = new String(characteristics.get(CameraKeys.multiCameraBokehSensorSize))
                .trim();
        VCameraLog.logDebug("VCameraInfo", "initMultiCameraBokehSizes: " + byteCharacteristic);
        cameras = byteCharacteristic.split(";");
        for (String parameter : cameras) {
            if (!parameter.equals("")) {
                String[] parameters = parameter.split(",");
                // The array leaves out the key, so "5,4000,3000,2000,1500,4000,3000,1000,750"
                // stores eight ints at indices 0 to 7, the layout the raw-size getters index into.
                int[] sizeArray = new int[parameters.length - 1];
                for (int i = 1; i <= parameters.length - 1; i++) {
                    sizeArray[i - 1] = Integer.parseInt(parameters[i]);
                }
                bokehSizes.put(parameters[0], sizeArray);
            }
        }

        // init physic camera EFL
        try {
            byteCharacteristic = new String(characteristics.get(CameraKeys.bokehSensorEfl)).trim();
            VCameraLog.logDebug("VCameraInfo", "initMultiCameraFEL: " + byteCharacteristic);
            String[] EFLs = byteCharacteristic.split(";");
            for (String parameter : EFLs) {
                if (!parameter.equals("")) {
                    String[] param = parameter.split(",");
                    this.felValues.put(param[0], Integer.valueOf(param[1]));
                }
            }
        } catch (Exception e) {
            VCameraLog.logError("VCameraInfo", "initMultiCameraEFL error " + e.getMessage());
        }
    }

    /**
     * Turns the flat [w, h, w, h, ...] list into Size pairs once and caches them;
     * [4000,3000,2000,1500] gives 4000x3000 and 2000x1500. An odd count throws RuntimeException
     * and a missing key throws NullPointerException, caching nothing.
     */
    public Size[] getSensorModeSizes() {
        if (sensorModeSizes == null) {
            int[] values = characteristics.get(CameraKeys.sensorModeSizeList);
            VCameraLog.logDebug("VCameraInfo", "sensor mode size list: " + Arrays.toString(values));
            if ((values.length % 2) != 0) {
                throw new RuntimeException("sizeInfo Array should be Even numbers");
            }
            Size[] sizes = new Size[values.length / 2];
            for (int i = 0; i < values.length; i += 2) {
                Size size = new Size(values[i], values[i + 1]);
                sizes[i / 2] = size;
            }
            sensorModeSizes = sizes;
        }
        return sensorModeSizes;
    }

    /**
     * The binned sensor mode that a remosaic camera previews at: the smallest entry of the sensor
     * mode list, so [4000,3000,2000,1500] gives 2000x1500.
     */
    public final Size getPhysicalPreviewSize() {
        Size smallest = null;
        for (Size size : getSensorModeSizes()) {
            // Areas are compared as long so products past Integer.MAX_VALUE cannot wrap; on equal
            // areas the earlier entry stays, and an empty list gives null.
            if (smallest == null || (long) size.getWidth() * size.getHeight() < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
        }
        return smallest;
    }

    /**
     * Returns -1 when initMultiCameraInfo stored no session for this id; otherwise the stored text
     * is parsed, throwing NumberFormatException if it is not numeric.
     */
    public final int getSessionId(final String cameraId) {
        if (sessionIds.get(cameraId) == null) {
            return -1;
        }
        return Integer.parseInt(sessionIds.get(cameraId));
    }

    /**
     * First two entries of the sensorSize key as width and height; throws if the key is missing.
     */
    @SuppressWarnings({"ConstantConditions", "ConstantConditions"})
    public final Size getPixelArraySize() {
        int[] sensorSize = characteristics.get(CameraKeys.sensorSize);
        return new Size(sensorSize[0], sensorSize[1]);
    }

    /**
     * The lambda's k is the same string as type, passed as getPhysicalCameraIds' second argument.
     * Results stay for this object's lifetime, and the lock keeps calls through this method from
     * filling the HashMap at the same time.
     */
    public final synchronized List<String> getCachedPhysicalIds(String type) {
        return physicalIdsCache.computeIfAbsent(type, k -> getPhysicalCameraIds(type, k));
    }

    /**
     * Same parsing, checks and caching as getSensorModeSizes, over the imageSizes key.
     */
    public Size[] getHighResSizes() {
        if (highResSizes == null) {
            int[] values = characteristics.get(CameraKeys.imageSizes);
            if ((values.length % 2) != 0) {
                throw new RuntimeException("sizeInfo Array should be Even numbers");
            }
            Size[] sizes = new Size[values.length / 2];
            for (int i = 0; i < values.length; i += 2) {
                Size size = new Size(values[i], values[i + 1]);
                sizes[i / 2] = size;
            }
            highResSizes = sizes;
        }
        return highResSizes;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VCameraInfo(");
        sb.append("cameraId='").append(cameraId).append("', ");
        sb.append("cameraType='").append(cameraType).append("')");
        return sb.toString();
    }
}
