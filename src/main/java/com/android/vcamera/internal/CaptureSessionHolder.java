/*
 * Mutable holder with one public CameraCaptureSession field, which stays null until code assigns
 * it.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureSessionHolder {
   public CameraCaptureSession captureSession;
}
