/*
 * Static helper that writes a color mode value straight into the given Android Configuration.
 */
package com.android.vcamera.internal;

import android.content.res.Configuration;

public final class ConfigurationHelper {

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
