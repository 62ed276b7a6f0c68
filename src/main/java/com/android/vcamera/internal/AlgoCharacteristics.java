/*
 * Answers whether an image algorithm is available. It maps a capability or a detect flag to an
 * algorithm name and asks the algorithm service once per name. Answers are memoized in the static
 * algoSupportCache: the service is consulted on the first lookup of each name, and every later
 * lookup returns the cached answer. That includes a false stored while the service was
 * unavailable. The soft BRP check builds its cache key from its parameter list instead of a fixed
 * name. The static maps are plain HashMaps with no locking.
 */
package com.android.vcamera.internal;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public final class AlgoCharacteristics {
    /**
     * A capability that is missing here is reported as unsupported without contacting the service.
     * Several capabilities may map to the same name.
     */
    public static final HashMap<PipPreviewConfig, String> capabilityAlgoNames = new HashMap<>();
    /**
     * Lookup is by exact value, so a flag word that combines two of these values finds no entry
     * and is reported unsupported.
     */
    public static final HashMap<Long, String> flagAlgoNames = new HashMap<>();

    /**
     * Shared by all three checks. Keys are algorithm names or, for soft BRP, the encoded parameter
     * string. Entries are never removed, so the first answer for a key holds for the life of the
     * process.
     */
    public static final HashMap<String, Boolean> algoSupportCache = new HashMap<>();
    /**
     * Capture result compositions the service returned, by algorithm name.
     */
    public static final HashMap compositionCache = new HashMap();
    /**
     * Algorithm versions the service reported, by algorithm name.
     */
    public static final HashMap algoVersions = new HashMap();
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * built object. The static checks in this class do not go through the instance.
     */
    public static volatile AlgoCharacteristics instance;

    static {
        capabilityAlgoNames.put(VivoRequestKeys.PIXEL_SHIFT, "pixelshift");
        capabilityAlgoNames.put(VivoRequestKeys.REMOSAIC_PIXEL_SHIFT, "pixelshift");
        capabilityAlgoNames.put(VivoRequestKeys.DOCUMENT_JPEG_PACK, "documentJpegPack");
        capabilityAlgoNames.put(VivoRequestKeys.CAPTURE_BEST_MOMENT, "bestMoment");
        capabilityAlgoNames.put(VivoRequestKeys.CLEAR_ZOOM, "zoom");
        capabilityAlgoNames.put(VivoRequestKeys.SINGLE_BLUR_JPEG_PACK, "singleBlurJpegPack");
        capabilityAlgoNames.put(VivoRequestKeys.DUAL_BOKEH, "dualBokeh");
        capabilityAlgoNames.put(VivoRequestKeys.STAR_AR_FUSION, "starARfusion");
        capabilityAlgoNames.put(VivoRequestKeys.CAPTURE_XDR, "xdr");
        capabilityAlgoNames.put(VivoRequestKeys.XDR_GAIN_MAP, "gainmapFusion");
        flagAlgoNames.put(4194304L, "vivosuperns");
        flagAlgoNames.put(33554432L, "fastnight");
        flagAlgoNames.put(67108864L, "rawhdr");
    }

    public static AlgoCharacteristics getInstance() {
        if (instance == null) {
            synchronized (AlgoCharacteristics.class) {
                if (instance == null)
                    instance = new AlgoCharacteristics();
            }
        }
        return instance;
    }

    /**
     * An unknown flag logs a warning and returns false. A cached name returns its cached answer.
     * Otherwise the service is asked only if it is available, and the answer is cached. For
     * example, 33554432 resolves to "fastnight": the first call asks the service and later calls
     * read the cache.
     */
    public static boolean isFlagSupported( long detectFlag) {
        String algoName = flagAlgoNames.get(detectFlag);
        if (algoName == null) {
            VCameraLog.logWarning("VivoAlgorithCharacteristics", "algo not support this detect:" + detectFlag);
            return false;
        }
        if (algoSupportCache.containsKey(algoName)) {
            return algoSupportCache.get(algoName).booleanValue();
        } else {
            boolean isSupported = false;
            AlgoServiceManager manager = AlgoServiceManager.getInstance();
            if (!manager.isAlgoUnavailable()) {
                isSupported = manager.algoInterface.isEnabled(algoName);
            }
            VCameraLog.logDebug("VivoAlgorithCharacteristics", "isSupportAlgo" + isSupported + "algoName:" + algoName);
            // The answer is cached even when the service was unavailable, so a false recorded then
            // is not retried after the service comes up.
            algoSupportCache.put(algoName, isSupported);
            return isSupported;
        }
    }


    /**
     * Follows the same flow as isFlagSupported, keyed by capability. PIXEL_SHIFT and
     * REMOSAIC_PIXEL_SHIFT share the "pixelshift" entry, so whichever is checked first sets the
     * answer for both.
     */
    public static boolean isCapabilitySupported(PipPreviewConfig capability) {
        String algoName = capabilityAlgoNames.get(capability);
        if (algoName == null) {
            VCameraLog.logWarning("VivoAlgorithCharacteristics", "algo not support this capability:" + capability.name);
            return false;
        }
        if (algoSupportCache.containsKey(algoName)) {
            return algoSupportCache.get(algoName).booleanValue();
        } else {
            boolean isSupported = false;
            AlgoServiceManager manager = AlgoServiceManager.getInstance();
            if (!manager.isAlgoUnavailable()) {
                isSupported = manager.algoInterface.isEnabled(algoName);
            }
            VCameraLog.logDebug("VivoAlgorithCharacteristics", "isSupportAlgo" + isSupported + "algoName:" + algoName);
            algoSupportCache.put(algoName, isSupported);
            return isSupported;
        }
    }

    //speacial case
    public static boolean isSoftBrpSupported(List parameter) {
        // Unlike the other checks, this one passes the whole parameter list to the service's
        // isSupported, and it writes its debug log on cache hits too.
        boolean isSupported = false;
        // Each element is appended as its length, a colon, then its text. For example, ["ab","c"]
        // gives "softbrp2:ab1:c", which cannot collide with ["a","bc"], which gives
        // "softbrp1:a2:bc".
        StringBuilder builder = new StringBuilder("softbrp");
        parameter.forEach((Consumer<String>) s -> {
            String element = String.valueOf(s);
            builder.append(element.length()).append(':').append(element);
        });
        String algoName = builder.toString();
        if (algoSupportCache.containsKey(algoName)) {
            isSupported = algoSupportCache.get(algoName).booleanValue();
        } else {
            AlgoServiceManager manager = AlgoServiceManager.getInstance();
            if (!manager.isAlgoUnavailable()) {
                isSupported = manager.algoInterface.isSupported(parameter);
            }
            algoSupportCache.put(algoName, isSupported);
        }
        VCameraLog.logDebug("VivoAlgorithCharacteristics", "isSupportAlgo:" + isSupported + " algoName:softbrp algoKey:" + algoName);
        return isSupported;
    }

}
