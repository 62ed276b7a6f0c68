package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a private string constant for the key "data".
 */
public final class DataConstants {

    @NotNull
    private static final String DATA_KEY = "data";
}
