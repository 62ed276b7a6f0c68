/*
 * Holds one int constant, FLAG_DEFAULT, which the static initializer sets to zero.
 */
package com.android.vcamera.internal;

public abstract class FlagConstants {
    public static final int FLAG_DEFAULT;

    static {
        FLAG_DEFAULT = 0;
    }
}
