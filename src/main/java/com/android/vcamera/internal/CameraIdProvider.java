/*
 * Lists the device's camera IDs through the CameraManager it is given. On a CameraAccessException
 * it reports the failure and passes the exception message to VCameraLog.throwRuntime.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.util.Objects;

public final class CameraIdProvider implements MarkerInterface6 {
  public final CameraManager cameraManager;

  public CameraIdProvider(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  /** Get the list of available cameras */
  public final String[] getCameraIds() {
    try {
      return cameraManager.getCameraIdList();
    } catch (CameraAccessException e) {
      AutoAnalyseLogger.reportCrashIfEnabled(
          1,
          "CameraManager getCameraIdList catch CameraAccessException",
          null,
          true);
      // requireNonNull throws NullPointerException if the exception has no message.
      VCameraLog.throwRuntime(Objects.requireNonNull(e.getMessage()));
      throw null;
    }
  }
}
