package com.android.vcamera.internal;

/**
 * Whether a colour mode setting asks for HDR video.
 */
public final class HdrCapabilityUtil {

    private HdrCapabilityUtil() {
    }

    /**
     * "hdr_off", null and empty mean SDR; any other mode (such as "hlg" or "hdr10") means HDR.
     */
    public static boolean isHdrEnabled(String colorMode) {
        return colorMode != null && !colorMode.isEmpty() && !"hdr_off".equals(colorMode);
    }
}
