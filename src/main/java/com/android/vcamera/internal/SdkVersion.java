/*
 * Holds a fixed version name string and one shared instance, since the private constructor allows
 * no others.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class SdkVersion {
    @NotNull public static final String VERSION_NAME = "18.1.3";

    @NotNull public static final SdkVersion INSTANCE = new SdkVersion();

    private SdkVersion() {
    }
}
