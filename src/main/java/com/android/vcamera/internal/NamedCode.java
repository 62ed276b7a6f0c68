/*
 * Declares a label, an integer code and a name; @JvmName fixes the JVM name of name() as "name",
 * and Companion.initialize does nothing.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;

public interface NamedCode {
    @NotNull
    String getLabel();

    int getCode();

    @JvmName(
            name = "name"
    )
    @NotNull
    String name();

    public static final class Companion {
        public static void initialize() {
        }
    }
}
