/*
 * Reports a constant-true flag and copies it into VCameraLog.enabled.
 */
package com.android.vcamera.internal;

public class FeatureGate {
  public static boolean isEnabled() {
    return true;
  }

  public void refreshFlag() {
    VCameraLog.enabled = isEnabled();
  }
}
