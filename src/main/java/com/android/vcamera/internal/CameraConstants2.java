/*
 * Non-instantiable holder for the -1 value used as an invalid identifier.
 */
package com.android.vcamera.internal;

public class CameraConstants2 {
    public static final int INVALID_ID = -1;

    private CameraConstants2() {
    }
}
