/*
 * Static helpers for the camera code. A class initializer reads system properties once into final
 * fields, and the other methods read those fields, the registry's feature flag bits, camera2
 * metadata keys and /proc memory files. The logging metadata getters wrap each lookup in a try so
 * that a failing key yields null. They share lastLogTime and warn only when more than 3000 ms have
 * passed since the last warning. getTotalMemory caches its reading, and getShot2shotCount compares
 * that reading against DEVICE_TOTAL_MEMORY_8G.
 */
package com.android.vcamera.util;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Log;

import com.android.vcamera.internal.CameraRegistry;
import com.android.vcamera.internal.ExtraMarker;
import com.android.vcamera.internal.FeatureConfig;
import com.android.vcamera.internal.VCameraLog;
import com.android.vcamera.internal.CaptureResultWrapper;
import com.android.vcamera.internal.SystemProps;
import com.android.vcamera.internal.CaptureRequestData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class Utils {
    public static final int HDR_RAWNR_METADATA_INDEX = 0;
    public static final int NIGHT_METADATA_INDEX = 0;
    public static final int LLHDR_METADATA_INDEX = 5;

    public static final int UI_MODE_ADVANCED_ID = 16;

    /**
     * Zero means /proc/meminfo has not yet given a positive total, so getTotalMemory reads the
     * file again.
     */
    public static long totalMemoryCache = 0;
    public static final boolean isLIFO;
    public static final String solution;
    public static final String productModel;
    public static ArrayList<Integer> lostFunctionVersionIds;
    public static long DEVICE_TOTAL_MEMORY_8G;
    public static int DEBUG_INFO_QUEUE_NUMBER;
    public static long lastLogTime;
    public static ArrayList<Integer> functionVersionIds;
    public static final float BufferWidthCoefficientForRGBOrP010Reprocess;
    /**
     * Holds keys whose CaptureResult lookup threw, so later lookups skip them; the copy-on-write
     * list lets contains run while another thread adds.
     */
    public static final CopyOnWriteArrayList unsupportedKeys;

    static {
        solution = SystemProps.get("ro.vivo.product.solution", "unknown");
        productModel = SystemProps.get("ro.product.model.bbk", "unknown");
        // Units are kB to match /proc/meminfo: 8 * 1024 * 1024 = 8388608 kB, which is 8 GiB.
        DEVICE_TOTAL_MEMORY_8G = 8 * 1024 * 1024L;
        DEBUG_INFO_QUEUE_NUMBER = 128;
        // the value is not used; the read only makes sure FeatureConfig is initialized here
        int reprocessMultiStreamState = FeatureConfig.sReprocessMultiStreamState;
        // Must run after productModel is assigned, because getProject returns that field and
        // calling equals on a still-null field would throw.
        isLIFO = getProject().equals("PD2244") ||
                getProject().equals("PD2282") ||
                getProject().equals("PD2283") ||
                SystemProps.getBoolean("debug.camera.shot2shot.islifo", false);
        // Must be created before the next line, since getFunctionVersionIds calls removeAll with
        // this list and ArrayList.removeAll throws on null.
        lostFunctionVersionIds = new ArrayList<>();
        functionVersionIds = getFunctionVersionIds();
        // Picks 2.5 when the first solution check matches, else 6 when the second matches, else 2.
        BufferWidthCoefficientForRGBOrP010Reprocess = isSamsungSolution() ? 2.5f : (isMTKSolution() ? 6 : 2);
        lastLogTime = 0;
        unsupportedKeys = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns null both when the key is absent and when get throws, so callers cannot tell the two
     * apart.
     */
    public static <T> T getCaptureRequestValue(CaptureRequestData captureRequestData, CaptureRequest.Key key) {
        try {
            return (T) captureRequestData.get(key);
        } catch (Exception e) {
            long curTme = System.currentTimeMillis();
            if (curTme - lastLogTime > 3000) {
                lastLogTime = curTme;
                VCameraLog.logWarning("Utils_CameraSdk", "get " + key.getName() + " failed, " + e);
            }
        }
        return null;
    }

    public static <T> T getCaptureResultValue(CaptureResult captureResult, CaptureResult.Key key) {
        try {
            // A key recorded as failing is not queried again and falls through to return null
            // until clearNotSupportKeys empties the list.
            if(!unsupportedKeys.contains(key)){
                return (T) captureResult.get(key);
            }
        } catch (Exception e) {
            // Recording happens before the throttle check, so the key is remembered even when the
            // warning is skipped.
            unsupportedKeys.add(key);
            long curTme = System.currentTimeMillis();
            if (curTme - lastLogTime > 3000) {
                lastLogTime = curTme;
                VCameraLog.logWarning("Utils_CameraSdk", "get " + key.getName() + " failed, " + e);
            }
        }
        return null;
    }

    public static boolean isAppRawVif() {
        // Each flag test masks one bit of featureFlags: 4 here, 2 for YUV, 8, 0x20, 0x10, 0x40 and
        // 0x80 in the methods below.
        return (CameraRegistry.getInstance().featureFlags & 4L) == 4L;
    }

    public static boolean isAppYuvVif() {
        return (CameraRegistry.getInstance().featureFlags & 2L) == 2L;
    }

    public static boolean isVCFVersion() {
        return (CameraRegistry.getInstance().featureFlags & 8L) == 8L;
    }

    public static boolean isBGServiceVersion() {
        return ((CameraRegistry.getInstance().featureFlags & 0x20L) == 0x20L);
    }

    public static boolean isVCF2Version() {
        return (CameraRegistry.getInstance().featureFlags & 0x10L) != 0L;
    }

    public static boolean isVCF3Version() {
        return (CameraRegistry.getInstance().featureFlags & 0x40L) != 0L;
    }

    public static boolean isVCF3_5Version() {
        return (CameraRegistry.getInstance().featureFlags & 0x80L) != 0L;
    }

    public static boolean isVCF2AndHigherVersion() {
        // True if any of bits 0x10, 0x40 or 0x80 is set; for example, flags 0x44 match through
        // 0x40.
        return isVCF2Version() || isVCF3Version() || isVCF3_5Version();
    }

    public static boolean useNewVendorTag() {
        return isSamsungSolution();
    }

    public static int saftyGetIntValue(ExtraMarker captureResult, CaptureResult.Key<Integer> key) {
        // The cast is not guarded, so a marker that is not a CaptureResultWrapper throws
        // ClassCastException; a null value becomes 0.
        Integer value = (Integer) ((CaptureResultWrapper) captureResult).getCaptureValue(key);
        if (value != null) {
            return value.intValue();
        }
        return 0;
    }

    public static <T> T saftyGetResultValue(ExtraMarker captureResult, CaptureResult.Key<T> key) {
        try {
            return (T) ((CaptureResultWrapper) captureResult).getCaptureValue(key);
        } catch (Exception e) {
        }
        return null;
    }

    public static String saftyGetStringValue(ExtraMarker captureResult, CaptureResult.Key<String> key) {
        String value = (String) ((CaptureResultWrapper) captureResult).getCaptureValue(key);
        if (value != null) {
            return value;
        }
        // Falls back to "Master" when the key has no value.
        return "Master";
    }

    public static int getUpscale64BitAlignValue(int v) {
        return getUpscale64BitAlignValue(v, 1);
    }

    public static int getUpscale64BitAlignValue(int v, int upscaleRate) {
        // Rounds v times upscaleRate up to a multiple of 64; for example, v = 1000 and rate 1
        // gives 1000 / 64 = 15.625, ceil 16, times 64 = 1024.
        return ((int) Math.ceil(v * upscaleRate / 64.0)) * 64;
    }

    public static void clearNotSupportKeys() {
        unsupportedKeys.clear();
    }

    public static boolean isMTKSolution() {
        return solution.equalsIgnoreCase("MTK");
    }

    public static int filterReprocessMetadataIndex(int index) {
        if (isMTKSolution()) {
            // On that solution -1 is returned for every index.
            return -1;
        }

        return index;
    }

    public static boolean isQComSolution() {
        return solution.equalsIgnoreCase("QCOM");
    }

    public static boolean isSamsungSolution() {
        return solution.equalsIgnoreCase("SAMSUNG");
    }

    public static <T> T getCaptureResultValue(ExtraMarker captureResult, CaptureResult.Key key) {
        try {
            // Reads the wrapped captureResult directly, so this overload neither consults nor
            // updates unsupportedKeys.
            return (T) ((CaptureResultWrapper)captureResult).captureResult.get(key);
        } catch (Exception e) {
            long curTme = System.currentTimeMillis();
            if (curTme - lastLogTime > 3000) {
                lastLogTime = curTme;
                VCameraLog.logWarning("Utils_CameraSdk", "get " + key.getName() + " failed, " + e);
            }
        }
        return null;
    }

    public static <T> T getCharacteristicsValue(CameraCharacteristics cameraCharacteristics, CameraCharacteristics.Key key) {
        try {
            return (T) cameraCharacteristics.get(key);
        } catch (Exception e) {
            long curTme = System.currentTimeMillis();
            if (curTme - lastLogTime > 3000) {
                lastLogTime = curTme;
                VCameraLog.logWarning("Utils_CameraSdk", "get " + key.getName() + " failed, " + e);
            }
        }
        return null;
    }

    public static ArrayList<Integer> getFunctionVersionIds() {
        // Only the third dotted part is used: "150" gives the IDs 1 through 150.
        String[] versionParts = "12.28.150.0".split("\\.");
        int functionVersion = Integer.valueOf(versionParts[2]);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= functionVersion; i++) {
            ids.add(i);
        }
        // Any ID listed in lostFunctionVersionIds is dropped from the range.
        ids.removeAll(lostFunctionVersionIds);
        return ids;
    }

    public static String getMemoryInfo() {
        String memoryInfo = getString("/proc/meminfo_quick");
        // An empty or unreadable file gives zero tokens, and every field below then prints null.
        String[] memoryInfos = memoryInfo.trim().isEmpty() ? new String[0] : memoryInfo.trim().split("\\s+");
        StringBuilder stringBuilder = new StringBuilder();
        if (memoryInfos.length > 0) {
            // Each field takes a fixed token position (0, 1, 3, 6, 25, 48) and divides by 1024;
            // for example, a token of 8000000 prints as 7812M.
            stringBuilder.append("MemTotal:")
                    .append(Long.parseLong(memoryInfos[0]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("MemTotal:null;");
        }
        if (memoryInfos.length > 1) {
            stringBuilder.append("MemFree:")
                    .append(Long.parseLong(memoryInfos[1]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("MemFree:null;");
        }
        if (memoryInfos.length > 3) {
            stringBuilder.append("Cached:")
                    .append(Long.parseLong(memoryInfos[3]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("Cached:null;");
        }
        if (memoryInfos.length > 6) {
            stringBuilder.append("SwapFree:")
                    .append(Long.parseLong(memoryInfos[6]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("SwapFree:null;");
        }
        if (memoryInfos.length > 25) {
            stringBuilder.append("MemAvailable:")
                    .append(Long.parseLong(memoryInfos[25]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("MemAvailable:null;");
        }
        if (memoryInfos.length > 48) {
            stringBuilder.append("thp_pool free:")
                    .append(Long.parseLong(memoryInfos[48]) / 1024)
                    .append("M;");
        } else {
            stringBuilder.append("thp_pool free:null;");
        }
        return stringBuilder.toString();
    }

    public static String getProject() {
        return productModel;
    }

    public static int getShot2shotCount() {
        // A failed read returns -1, which is not above the threshold, so it yields 3.
        if (Utils.getTotalMemory() > DEVICE_TOTAL_MEMORY_8G) {
            return 4;
        }
        return 3;
    }

    public static String getSolution() {
        return solution;
    }

    public static String getString(String path) {
        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without a separator between them.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned, which is empty if opening failed.
            Log.e("Utils_CameraSdk", e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e("Utils_CameraSdk", e.getMessage());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("Utils_CameraSdk", e.getMessage());
                }
            }
        }

        return stringBuilder.toString();
    }

    public static long getTotalMemory() {
        // Only a positive value counts as cached, so a 0 or -1 result leads to another read next
        // time.
        if (totalMemoryCache > 0) {
            return totalMemoryCache;
        } else {
            BufferedReader bufferedReader = null;
            FileReader fileReader = null;

            try {
                fileReader = new FileReader("/proc/meminfo");
                bufferedReader = new BufferedReader(fileReader, 8192);
                String line = bufferedReader.readLine();
                long totalMemory = 0;
                if (line != null) {
                    String[] splitLine = line.split("\\s+");
                    // Takes the second whitespace token of the first line; for example, "MemTotal:
                    // 7812500 kB" splits into MemTotal:, 7812500 and kB, giving 7812500.
                    totalMemory = (long) Integer.valueOf(splitLine[1]);
                }

                totalMemoryCache = totalMemory;
                return totalMemory;
            } catch (IOException ex) {
                // a read failure is reported as -1 below
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading threw IOException; -1 is not cached.
        return -1;
    }
}
