/*
 * Works out which HDR formats (HLG, HDR10, HDR10+) a camera can actually record by intersecting
 * the dynamic range profiles the camera advertises with the HEVC encoder profiles present on the
 * device. Each half is looked up in three levels: an in-memory cache, then SharedPreferences, then
 * a live query through CameraManager or MediaCodecList, and live results are written back to both
 * caches. ensureCacheValid runs first on every getHdrSupportMatrix call and, once per process,
 * wipes stored and in-memory results when the SDK level or cache version differs from what was
 * saved. Each call also stores a readable summary per camera, which getCapabilitySummary renders
 * and refreshCapabilities prunes and rebuilds.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.ExternalCameraMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicRangeNames {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    private static final String TAG = "VideoCapabilityUtil";

    /**
     * HDR mode keys; isHdrEnabled compares its argument against the same text as HDR_OFF.
     */
    public static final String HDR_OFF = "hdr_off";
    public static final String HDR_HLG = "hdr_hlg";
    public static final String HDR_HDR10 = "hdr_hdr10";
    public static final String HDR_HDR10_PLUS = "hdr_hdr10_plus";
    /**
     * The only MIME type whose encoder profiles queryCodecMatrix inspects.
     */
    private static final String HEVC_MIME = "video/hevc";

    /**
     * One prefs file holds the version markers plus all camera and codec entries, and
     * ensureCacheValid clears the whole file, so any other key put here is lost on a version
     * change too.
     */
    private static final String PREFS_NAME = "video_capability_prefs";
    private static final String PREF_KEY_SDK_INT = "hdr_prefs_sdk_int";
    private static final String PREF_KEY_CACHE_VERSION = "hdr_prefs_cache_version";
    /**
     * Changing this number makes the saved value mismatch on the next process start, so all stored
     * matrices are discarded once.
     */
    private static final int PREFS_CACHE_VERSION = 1;

    /**
     * Camera results keyed by camera ID; the lookups in getHdrSupportMatrix take no lock, hence a
     * concurrent map.
     */
    private static final Map<String, CameraHdrProfileMatrix> cameraMatrixCache = new ConcurrentHashMap<>();
    /**
     * Latest summary text per camera, written by getHdrSupportMatrix, read by getCapabilitySummary
     * and pruned by refreshCapabilities.
     */
    private static final Map<String, String> capabilitySummaries = new ConcurrentHashMap<>();
    /**
     * One codec result for the whole device, null until loaded or queried; volatile so a value set
     * by one thread is seen by others.
     */
    private static volatile CodecHdrProfileMatrix codecMatrixCache = null;
    /**
     * Set once per process after the prefs check; volatile so the unlocked first check in
     * ensureCacheValid sees it.
     */
    private static volatile boolean cacheInitialized = false;

    private DynamicRangeNames() {
    }

    /**
     * Turns a camera2 dynamic range profile constant into a log name; below API 33 the raw number
     * is returned as text, and a value not listed yields UNKNOWN followed by the number in
     * parentheses.
     */
    public static String dynamicRangeProfileName(long profile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return String.valueOf(profile);
        }
        if (profile == DynamicRangeProfiles.STANDARD) {
            return "STANDARD";
        }
        if (profile == DynamicRangeProfiles.HLG10) {
            return "HLG10";
        }
        if (profile == DynamicRangeProfiles.HDR10) {
            return "HDR10";
        }
        if (profile == DynamicRangeProfiles.HDR10_PLUS) {
            return "HDR10_PLUS";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_10B_HDR_OEM) {
            return "DOLBY_VISION_10B_HDR_OEM";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_10B_HDR_OEM_PO) {
            return "DOLBY_VISION_10B_HDR_OEM_PO";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_10B_HDR_REF) {
            return "DOLBY_VISION_10B_HDR_REF";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_10B_HDR_REF_PO) {
            return "DOLBY_VISION_10B_HDR_REF_PO";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_8B_HDR_OEM) {
            return "DOLBY_VISION_8B_HDR_OEM";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_8B_HDR_OEM_PO) {
            return "DOLBY_VISION_8B_HDR_OEM_PO";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_8B_HDR_REF) {
            return "DOLBY_VISION_8B_HDR_REF";
        }
        if (profile == DynamicRangeProfiles.DOLBY_VISION_8B_HDR_REF_PO) {
            return "DOLBY_VISION_8B_HDR_REF_PO";
        }
        return "UNKNOWN(" + profile + ")";
    }

    /**
     * Joins names in the set's iteration order, e.g. a set of STANDARD and HLG10 gives "[STANDARD,
     * HLG10]"; null and empty both give "[]".
     */
    private static String formatProfiles(Set<Long> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder("[");
        boolean first = true;
        for (Long profile : profiles) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(dynamicRangeProfileName(profile));
            first = false;
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * 校验缓存版本，系统 SDK 升级或缓存版本变更时，自动清空所有能力缓存，确保走实时查询。
     * 使用双重检查锁，避免高频调用产生主线程开销。
     */
    private static void ensureCacheValid(@NonNull Context context) {
        if (cacheInitialized) {
            return;
        }
        synchronized (DynamicRangeNames.class) {
            if (cacheInitialized) {
                return;
            }
            SharedPreferences preferences = context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            int savedSdkInt = preferences.getInt(PREF_KEY_SDK_INT, -1);
            int savedCacheVersion = preferences.getInt(PREF_KEY_CACHE_VERSION, -1);
            int currentSdkInt = Build.VERSION.SDK_INT;
            // A missing key reads as -1, so the first run also takes this branch and writes fresh
            // markers; e.g. saved sdk 33 with current 34 clears everything.
            if (savedSdkInt != currentSdkInt || savedCacheVersion != PREFS_CACHE_VERSION) {
                Logger3.debug(TAG, "invalidating HDR prefs cache: sdk=" + savedSdkInt + "->" + currentSdkInt
                        + ", cacheVersion=" + savedCacheVersion + "->" + PREFS_CACHE_VERSION);
                // clear() is applied before the puts in the same editor, so the new markers
                // survive while every cam_ and codec_ entry is dropped; apply writes to disk
                // asynchronously.
                preferences.edit()
                        .clear()
                        .putInt(PREF_KEY_SDK_INT, currentSdkInt)
                        .putInt(PREF_KEY_CACHE_VERSION, PREFS_CACHE_VERSION)
                        .apply();
                // The in-memory caches are emptied too, so nothing loaded earlier in this process
                // outlives the wipe.
                cameraMatrixCache.clear();
                capabilitySummaries.clear();
                codecMatrixCache = null;
            }
            // Set whether or not anything was cleared, so later calls skip the prefs read; an SDK
            // change is only noticed in a new process.
            cacheInitialized = true;
        }
    }

    /**
     * 获取相机 Characteristics。
     *
     * @param context  应用上下文
     * @param cameraId 相机 ID
     * @return Characteristics，失败返回 null
     */
    private static CameraCharacteristics queryCameraCharacteristics(@NonNull Context context,
            @NonNull String cameraId) {
        // Both a missing service and an unknown or inaccessible camera give null rather than an
        // exception; callers read null as "camera could not be read".
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger3.error(TAG, "getCameraCharacteristics failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 实时查询指定相机的 HDR Profile 支持情况（API 33+ 才有数据，低版本全部返回 false）。
     * 不访问缓存，所有缓存逻辑由 {@link #getHdrSupportMatrix} 统一管理。
     *
     * @param context  应用上下文
     * @param cameraId 相机 ID
     * @return 支持的 HDR Profile 矩阵
     */
    @NonNull
    private static CameraHdrProfileMatrix queryCameraMatrix(@NonNull Context context,
            @NonNull String cameraId) {
        Set<Long> profiles = querySupportedProfiles(context, cameraId);
        // Below API 33, missing characteristics and a missing profile list all become all-false.
        // That result is cached and saved like a real one unless the characteristics could not be
        // read, so it stays until ensureCacheValid clears the prefs.
        if (profiles == null || profiles.isEmpty()) {
            return new CameraHdrProfileMatrix(false, false, false);
        }
        // Each flag is a set-membership test, e.g. profiles {STANDARD, HLG10} give (true, false,
        // false); Dolby Vision profiles do not affect the result.
        return new CameraHdrProfileMatrix(
                profiles.contains(DynamicRangeProfiles.HLG10),
                profiles.contains(DynamicRangeProfiles.HDR10),
                profiles.contains(DynamicRangeProfiles.HDR10_PLUS)
        );
    }

    /**
     * 获取编码器对指定 mime 的 codec 能力。
     *
     * @param codec 编码器信息
     * @param mime  目标 mime 类型
     * @return 对应 mime 的 CodecCapabilities，未找到或查询失败时返回 null
     */
    private static MediaCodecInfo.CodecCapabilities getCodecCapabilities(
            @NonNull MediaCodecInfo codec, @NonNull String mime) {
        // Matches the MIME case-insensitively against each supported type, then asks for
        // capabilities using the caller's string; null when nothing matches or the lookup throws
        // IllegalArgumentException.
        try {
            for (String type : codec.getSupportedTypes()) {
                if (mime.equalsIgnoreCase(type)) {
                    return codec.getCapabilitiesForType(mime);
                }
            }
        } catch (IllegalArgumentException e) {
            Logger3.error(TAG, "getCodecCapabilities failed for codec=" + codec.getName()
                    + ", mime=" + mime + ", error=" + e.getMessage());
        }
        return null;
    }

    /**
     * With no summaries yet returns "HDR caps: N/A"; otherwise one block per camera, sorted by
     * camera ID as strings, so "10" comes before "2".
     */
    @NonNull
    public static String getCapabilitySummary() {
        // This is the live map, not a copy; the TreeMap below takes the copy that fixes the order.
        Map<String, String> snapshot = capabilitySummaries;
        if (snapshot.isEmpty()) {
            return "HDR caps: N/A";
        }
        StringBuilder builder = new StringBuilder("HDR caps:");
        Map<String, String> sortedSnapshot = new TreeMap<>(snapshot);
        for (Map.Entry<String, String> entry : sortedSnapshot.entrySet()) {
            builder.append('\n');
            builder.append("cameraId ").append(entry.getKey()).append(":\n ")
                    .append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 计算最终 HDR 支持矩阵：相机支持 + 编码器支持 + 内存缓存 + 本地存储缓存 + 实时查询。
     * <p>
     * 返回的 {@link HdrSupportMatrix} 为不可变对象，可安全作为 {@link java.util.Map} 的 key 或缓存中间结果。
     * </p>
     *
     * @param context  应用上下文
     * @param cameraId 相机 ID
     * @return 最终 HDR 支持矩阵（只读、线程安全）
     */
    public static HdrSupportMatrix getHdrSupportMatrix(
            @NonNull Context context, @NonNull String cameraId) {
        // Must run before any cache read so entries from an older SDK or cache version are dropped
        // first.
        ensureCacheValid(context);
        //相机 camera 缓存：内存 -> SharedPreferences -> 实时查询
        CameraHdrProfileMatrix cameraMatrix;
        // When isPdtDevice is true, the memory cache is skipped and loadCameraMatrixFromPrefs also
        // returns null. The camera is then queried live on every call, and the result is still
        // written to both caches when the camera could be read.
        if (ExternalCameraMonitor.getInstance().isPdtDevice()) {
            cameraMatrix = null;
        } else {
            cameraMatrix = cameraMatrixCache.get(cameraId);
        }
        if (cameraMatrix != null) {
            Logger3.debug(TAG, "getHdrSupportMatrix camera cameraId=" + cameraId + " (memory): " + cameraMatrix);
        } else {
            cameraMatrix = loadCameraMatrixFromPrefs(context, cameraId);
            if (cameraMatrix != null) {
                Logger3.debug(TAG, "getHdrSupportMatrix camera cameraId=" + cameraId + " (prefs): " + cameraMatrix);
                cameraMatrixCache.put(cameraId, cameraMatrix);
            } else {
                cameraMatrix = queryCameraMatrix(context, cameraId);
                // An all-false result is kept only when the camera can be read, so a failed
                // lookup is tried again on the next call.
                if (cameraMatrix.getHlg() || cameraMatrix.getHdr10() || cameraMatrix.getHdr10Plus()
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || queryCameraCharacteristics(context, cameraId) != null) {
                    cameraMatrixCache.put(cameraId, cameraMatrix);
                    saveCameraMatrix(context, cameraId, cameraMatrix);
                }
            }
        }

        //编码器 codec 缓存：内存 -> SharedPreferences -> 实时查询
        CodecHdrProfileMatrix codecMatrix = codecMatrixCache;
        // The codec result does not depend on cameraId, so one value serves every camera.
        if (codecMatrix != null) {
            Logger3.debug(TAG, "getHdrSupportMatrix codec (memory): " + codecMatrix);
        } else {
            codecMatrix = loadCodecMatrixFromPrefs(context);
            if (codecMatrix != null) {
                Logger3.debug(TAG, "getHdrSupportMatrix codec (prefs): " + codecMatrix);
                codecMatrixCache = codecMatrix;
            } else {
                // Unlike the camera branch, the codec result is cached and saved even when all
                // three flags are false.
                codecMatrix = queryCodecMatrix();
                codecMatrixCache = codecMatrix;
                saveCodecMatrix(context, codecMatrix);
            }
        }

        //最终结果 = 相机支持 && 编码器支持
        boolean supportsHlg = cameraMatrix.getHlg() && codecMatrix.getHlg();
        boolean supportsHdr10 = cameraMatrix.getHdr10() && codecMatrix.getHdr10();
        boolean supportsHdr10Plus = cameraMatrix.getHdr10Plus() && codecMatrix.getHdr10Plus();

        // Reads the characteristics again only for the summary text; a failure shows "[]" and does
        // not change the returned matrix.
        String fpsRanges = formatFpsRanges(context, cameraId);
        String summary = "getHdrSupportMatrix cameraId=" + cameraId
                + ", cameraHlg=" + cameraMatrix.getHlg()
                + ", cameraHdr10=" + cameraMatrix.getHdr10()
                + ", cameraHdr10Plus=" + cameraMatrix.getHdr10Plus()
                + ", fpsRanges=" + fpsRanges
                + ", codecHlg=" + codecMatrix.getHlg()
                + ", codecHdr10=" + codecMatrix.getHdr10()
                + ", codecHdr10Plus=" + codecMatrix.getHdr10Plus()
                + ", supportsHlg=" + supportsHlg
                + ", supportsHdr10=" + supportsHdr10
                + ", supportsHdr10Plus=" + supportsHdr10Plus;
        // Replaces this camera's summary on every call, cache hits included.
        capabilitySummaries.put(cameraId, summary);
        Logger3.debug(TAG, summary);
        // A new object each call; equals and hashCode compare the three flags.
        return new HdrSupportMatrix(supportsHlg, supportsHdr10, supportsHdr10Plus);
    }

    /**
     * codec_cached marks that the three flags are present, since a stored false reads the same as
     * a missing key.
     */
    private static void saveCodecMatrix(@NonNull Context context,
            @NonNull CodecHdrProfileMatrix matrix) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putBoolean("codec_cached", true)
                .putBoolean("codec_hlg", matrix.getHlg())
                .putBoolean("codec_hdr10", matrix.getHdr10())
                .putBoolean("codec_hdr10plus", matrix.getHdr10Plus())
                .apply();
    }

    /**
     * Keys follow cam_<id>_<flag>; the _cached flag tells a stored all-false result apart from no
     * entry.
     */
    private static CameraHdrProfileMatrix loadCameraMatrixFromPrefs(
            @NonNull Context context, @NonNull String cameraId) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!ExternalCameraMonitor.getInstance().isPdtDevice()) {
            if (!preferences.getBoolean("cam_" + cameraId + "_cached", false)) {
                return null;
            }
            return new CameraHdrProfileMatrix(
                    preferences.getBoolean("cam_" + cameraId + "_hlg", false),
                    preferences.getBoolean("cam_" + cameraId + "_hdr10", false),
                    preferences.getBoolean("cam_" + cameraId + "_hdr10plus", false)
            );
        } else {
            return null;
        }
    }

    /**
     * Same layout as the camera entries, with one set of codec_ keys for the device.
     */
    private static CodecHdrProfileMatrix loadCodecMatrixFromPrefs(@NonNull Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!preferences.getBoolean("codec_cached", false)) {
            return null;
        }
        return new CodecHdrProfileMatrix(
                preferences.getBoolean("codec_hlg", false),
                preferences.getBoolean("codec_hdr10", false),
                preferences.getBoolean("codec_hdr10plus", false)
        );
    }

    /**
     * Returns null below API 33, when the camera cannot be read, or when the profile key is
     * absent, logging which case occurred; otherwise returns the set from DynamicRangeProfiles.
     */
    private static Set<Long> querySupportedProfiles(
            @NonNull Context context, @NonNull String cameraId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Logger3.debug(TAG, "getSupportedCameraDynamicRangeProfiles cameraId=" + cameraId
                    + ", result=null(API < 33)");
            return null;
        }
        CameraCharacteristics characteristics = queryCameraCharacteristics(
                context, cameraId);
        if (characteristics == null) {
            Logger3.debug(TAG, "getSupportedCameraDynamicRangeProfiles cameraId=" + cameraId
                    + ", result=null(no characteristics)");
            return null;
        }
        DynamicRangeProfiles profiles = characteristics.get(
                CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
        if (profiles == null) {
            Logger3.debug(TAG, "getSupportedCameraDynamicRangeProfiles cameraId=" + cameraId
                    + ", result=null(no dynamic range profiles)");
            return null;
        }
        Set<Long> result = profiles.getSupportedProfiles();
        Logger3.debug(TAG, "getSupportedCameraDynamicRangeProfiles cameraId=" + cameraId
                + ", profiles=" + formatProfiles(result));
        return result;
    }

    /**
     * 查询相机支持的 FPS 范围并格式化为字符串。
     *
     * @param context  应用上下文
     * @param cameraId 相机 ID
     * @return 格式化后的 FPS 范围字符串，查询失败或不支持返回 "[]"
     */
    @NonNull
    private static String formatFpsRanges(@NonNull Context context, @NonNull String cameraId) {
        // Each range prints as lower-upper, e.g. "[15-30, 30-30]"; null entries are skipped
        // without leaving a stray separator.
        CameraCharacteristics characteristics = queryCameraCharacteristics(context, cameraId);
        if (characteristics == null) {
            return "[]";
        }
        Range<Integer>[] fpsRanges = characteristics.get(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges == null || fpsRanges.length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Range<Integer> range : fpsRanges) {
            if (range != null) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(range.getLower()).append('-').append(range.getUpper());
                first = false;
            }
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * 查询设备内所有编码器对 HEVC 的 HDR 能力。
     *
     * @return 编码器 HDR Profile 支持矩阵
     */
    @NonNull
    private static CodecHdrProfileMatrix queryCodecMatrix() {
        // Flags are OR-ed across every HEVC encoder, so each profile may come from a different
        // encoder.
        boolean hlg = false, hdr10 = false, hdr10Plus = false;

        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo == null || !codecInfo.isEncoder()) {
                continue;
            }
            MediaCodecInfo.CodecCapabilities caps = getCodecCapabilities(codecInfo, HEVC_MIME);
            if (caps == null) {
                continue;
            }
            MediaCodecInfo.CodecProfileLevel[] profiles = caps.profileLevels;
            if (profiles == null) {
                continue;
            }
            for (MediaCodecInfo.CodecProfileLevel profileLevel : profiles) {
                if (profileLevel == null) {
                    continue;
                }
                // Main10 counts as HLG, Main10HDR10 as HDR10 and Main10HDR10Plus as HDR10+; other
                // HEVC profiles are ignored.
                if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10) {
                    hlg = true;
                } else if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
                    hdr10 = true;
                } else if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus) {
                    hdr10Plus = true;
                }
            }
            // Checked after each encoder's full profile list; the scan stops once all three are
            // found.
            if (hlg && hdr10 && hdr10Plus) {
                break;
            }
        }

        return new CodecHdrProfileMatrix(hlg, hdr10, hdr10Plus);
    }

    // ==================== 内部缓存模型 ====================

    /**
     * 相机各 HDR Profile 支持矩阵（内部缓存用）。
     * <p>
     * 表示某个相机在当前设备上的 HDR Profile 支持情况（三态）：
     * HLG10、HDR10、HDR10 PLUS。
     * </p>
     */
    private static final class CameraHdrProfileMatrix {
        /**
         * a, b and c hold the HLG, HDR10 and HDR10+ flags in constructor order, read back by
         * getHlg, getHdr10 and getHdr10Plus.
         */
        private final boolean a;

        private final boolean b;

        private final boolean c;

        private CameraHdrProfileMatrix(boolean supportsHlg, boolean supportsHdr10,
                boolean supportsHdr10Plus) {
            this.a = supportsHlg;
            this.b = supportsHdr10;
            this.c = supportsHdr10Plus;
        }

        public boolean getHdr10() {
            return b;
        }

        public boolean getHdr10Plus() {
            return c;
        }

        public boolean getHlg() {
            return a;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null || obj.getClass() != CameraHdrProfileMatrix.class) {
                return false;
            }
            CameraHdrProfileMatrix that = (CameraHdrProfileMatrix) obj;
            return a == that.a
                    && b == that.b
                    && c == that.c;
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b, c);
        }

        @Override
        public String toString() {
            return "CameraHdrProfileMatrix[" +
                    "supportsHlg=" + a +
                    ", supportsHdr10=" + b +
                    ", supportsHdr10Plus=" + c +
                    ']';
        }
    }

    /**
     * 编码器 HDR Profile 支持矩阵（内部缓存用）。
     * <p>
     * 表示设备编码器在 HEVC 上对各 HDR Profile 的支持情况（三态），
     * 即是否存在支持对应 profile 的硬件/软件编码器。
     * </p>
     */
    private static final class CodecHdrProfileMatrix {
        /**
         * Same order as the camera matrix: a is HLG, b HDR10, c HDR10+.
         */
        private final boolean a;
        private final boolean b;
        private final boolean c;

        public boolean getHdr10() {
            return b;
        }

        public boolean getHdr10Plus() {
            return c;
        }

        public boolean getHlg() {
            return a;
        }

        private CodecHdrProfileMatrix(boolean hlg, boolean hdr10, boolean hdr10Plus) {
            this.a = hlg;
            this.b = hdr10;
            this.c = hdr10Plus;
        }

        @Override
        public String toString() {
            return "CodecHdrProfileMatrix[" +
                    "hlg=" + a +
                    ", hdr10=" + b +
                    ", hdr10plus=" + c +
                    ']';
        }
    }

    /**
     * True for any string other than "hdr_off", including null and unknown keys.
     */
    public static boolean isHdrEnabled(String s) {
        return !"hdr_off".equals(s);
    }

    /**
     * 某个相机在当前环境下实际可用的 HDR Profile 支持矩阵。
     * <p>
     * 由相机能力与编码器能力求交得到，已过滤硬件/系统限制。
     * 不可变对象，最终业务入口 {@link DynamicRangeNames#getHdrSupportMatrix} 直接返回此类实例，
     * 便于安全使用 {@link java.util.Map}/{@link java.util.Set} 缓存及跨层传递。
     * </p>
     */
    public static final class HdrSupportMatrix {
        /**
         * a, b and c are the HLG, HDR10 and HDR10+ results, each already the AND of camera and
         * codec support.
         */
        private final boolean a;

        private final boolean b;

        private final boolean c;

        public HdrSupportMatrix(boolean supportsHlg, boolean supportsHdr10,
                boolean supportsHdr10Plus) {
            this.a = supportsHlg;
            this.b = supportsHdr10;
            this.c = supportsHdr10Plus;
        }

        /**
         * True when at least one format passed both the camera and codec checks.
         */
        public boolean isAnySupported() {
            return a || b || c;
        }

        public boolean getSupportsHdr10() {
            return b;
        }

        public boolean getSupportsHdr10Plus() {
            return c;
        }

        public boolean getSupportsHlg() {
            return a;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null || obj.getClass() != HdrSupportMatrix.class) {
                return false;
            }
            HdrSupportMatrix that = (HdrSupportMatrix) obj;
            return a == that.a
                    && b == that.b
                    && c == that.c;
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b, c);
        }

        @Override
        public String toString() {
            return "HdrSupportMatrix[" +
                    "supportsHlg=" + a +
                    ", supportsHdr10=" + b +
                    ", supportsHdr10Plus=" + c +
                    ']';
        }
    }

    // ==================== 缓存管理 ====================

    /**
     * 刷新 HDR 能力摘要。
     * <p>
     * 移除不在列表中的相机摘要，并为列表中的每个相机重新计算 HDR 支持矩阵，
     * 同步更新 {@link #capabilitySummaries}。
     * </p>
     *
     * @param context   应用上下文
     * @param cameraIds 参与更新的相机 ID 列表
     */
    public static void refreshCapabilities(@NonNull Context context,
            @NonNull List<String> cameraIds) {
        //清理旧摘要中不在更新列表中的 key
        List<String> staleKeys = new ArrayList<>(capabilitySummaries.keySet());
        // removeAll leaves only IDs absent from cameraIds; just their summaries are removed, while
        // their cached matrices stay.
        staleKeys.removeAll(cameraIds);
        for (String key : staleKeys) {
            capabilitySummaries.remove(key);
        }
        // Each call reuses cached matrices when present and rewrites the summary, so refreshing
        // rebuilds summaries without forcing new queries.
        for (String id : cameraIds) {
            getHdrSupportMatrix(context, id);
        }
    }

    /**
     * All four keys go in one editor so _cached is stored together with its flags; apply writes
     * asynchronously.
     */
    private static void saveCameraMatrix(@NonNull Context context,
            @NonNull String cameraId, @NonNull CameraHdrProfileMatrix matrix) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putBoolean("cam_" + cameraId + "_cached", true)
                .putBoolean("cam_" + cameraId + "_hlg", matrix.getHlg())
                .putBoolean("cam_" + cameraId + "_hdr10", matrix.getHdr10())
                .putBoolean("cam_" + cameraId + "_hdr10plus", matrix.getHdr10Plus())
                .apply();
    }
}
