/*
 * Answers two capability questions from the project name that Utils.getProject returns. The first
 * asks whether reprocessing can run alongside multiple streams, and the second whether VCF is
 * supported. The first answer is computed once and cached in a static tri-state field. The second
 * is recomputed on every call, and a debug system property can force it to true.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public abstract class FeatureConfig {

    /**
     * -1 means not yet computed, 1 means supported, and 0 means unsupported.
     */
    public static int sReprocessMultiStreamState = -1;

    /**
     * Read once at class initialization, so later changes to the property have no effect within
     * the running process.
     */
    public static final boolean DEBUG_VCF_ENABLED =
            SystemProps.getBoolean("debug.camera.vcf.enable", false);

    /**
     * reprocess and multi stream at same time.
     * supported in some projects only; the result is cached.
     */
    public static boolean supportsReprocessMultiStream() {
        if (sReprocessMultiStreamState != -1) {
            return sReprocessMultiStreamState == 1;
        }

        String device = Utils.getProject();

        // The first six names must match exactly, while the last three only need to appear
        // somewhere in the name. A suffixed project name therefore passes only for the latter
        // group.
        if (device.equals("PD2046")
                || device.equals("PD2047")
                || device.equals("PD2049")
                || device.equals("PD2136")
                || device.equals("PD2141")
                || device.equals("PD2134")
                || device.contains("PD2145")
                || device.contains("PD2154")
                || device.contains("PD2135")
        ) {
            VCameraLog.logDebug("FeatureConfig", "supportReprocessMultiStream true");
            sReprocessMultiStreamState = 1;
            return true;
        }

        VCameraLog.logDebug("FeatureConfig", "supportReprocessMultiStream false");
        sReprocessMultiStreamState = 0;
        return false;
    }

    /**
     * 是否支持VCF功能
     */
    public static boolean isVcfSupported() {
        String device = Utils.getProject();
        return DEBUG_VCF_ENABLED || device.startsWith("PD2049")
                || device.startsWith("PD2056")
                || device.startsWith("PD2072")
                || device.startsWith("PD2085")
                || Utils.isMTKSolution()
                || Utils.isVCFVersion();
    }

}
