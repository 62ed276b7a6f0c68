/*
 * Holds a single private string constant for a success result.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class ResultConstants {

    @NotNull
    private static final String SUCCESS = "success";
}
