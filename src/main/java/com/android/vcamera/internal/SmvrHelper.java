package com.android.vcamera.internal;

import android.util.Range;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the vendor slow-motion mode lists. A version 1 list holds (fpsMax, cusP2BatchSize) pairs,
 * a version 2 list (fpsMin, fpsMax, cusP2BatchSize) triples, the same values the smvrMode and
 * smvrV2Mode session parameters take. configure keeps, per camera id, the modes whose fps range
 * is a high-speed range of the preview size; createSpec picks the one that matches the preview
 * range. supported tells whether the last createSpec found one.
 */
public final class SmvrHelper {
    public static boolean supported = false;
    public static final HashMap<String, List<SlowMotionParams>> modesById = new HashMap<>();
    public static final HashMap<String, Integer> versionById = new HashMap<>();

    public static synchronized void configure(String cameraId, int[] modes, Range<Integer>[] highSpeedRanges, int version) {
        int stride = version == 2 ? 3 : 2;
        ArrayList<SlowMotionParams> list = new ArrayList<>();
        for (int i = 0; i + stride <= modes.length; i += stride) {
            SlowMotionParams params = version == 2
                    ? new SlowMotionParams(modes[i], modes[i + 1], modes[i + 2])
                    : new SlowMotionParams(modes[i], modes[i], modes[i + 1]);
            if (highSpeedRanges != null) {
                for (Range<Integer> range : highSpeedRanges) {
                    if (range.getUpper() == params.fpsMax) {
                        list.add(params);
                        break;
                    }
                }
            }
        }
        VCameraLog.logDebug("SmvrHelper", "configure cameraId: " + cameraId + " version: " + version + " modes: " + list);
        modesById.put(cameraId, list);
        versionById.put(cameraId, version);
    }

    public static synchronized SlowMotionSpec createSpec(String cameraId, int height, Range<Integer> previewRange) {
        List<SlowMotionParams> list = modesById.get(cameraId);
        SlowMotionSpec spec = null;
        if (list != null) {
            int version = versionById.get(cameraId);
            for (SlowMotionParams params : list) {
                if (params.fpsMax == previewRange.getUpper() && (version != 2 || params.fpsMin == previewRange.getLower())) {
                    spec = new SlowMotionSpec(version, params);
                    break;
                }
            }
        }
        supported = spec != null;
        VCameraLog.logDebug("SmvrHelper", "createSpec cameraId: " + cameraId + " height: " + height + " range: " + previewRange + " spec: " + spec);
        return spec;
    }
}
