/*
 * Two capture kinds, CAPTURE and ECHO, with no fields or methods.
 */
package com.android.vcamera.internal;

public enum CaptureType {
    CAPTURE,
    ECHO
}
