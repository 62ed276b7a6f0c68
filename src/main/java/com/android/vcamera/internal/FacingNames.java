/*
 * Maps facing code 1 to FACING_FRONT, 2 to FACING_BACK, and anything else to "null".
 */
package com.android.vcamera.internal;

public abstract class FacingNames {
    public static String facingToString(int value) {
        return value != 1
                ? (value != 2 ? "null" : "FACING_BACK")
                : "FACING_FRONT";
    }
}
