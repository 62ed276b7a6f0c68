package com.android.vcamera.internal;

/**
 * An algorithm frame made from a MultiCameraFrame: cameraFrame holds the multi-camera frame, and
 * primaryFrame and secondaryFrame the frames of its two sensors.
 */
public class MoonFrame extends AlgoFrame {
  public AlgoFrame primaryFrame;

  public AlgoFrame secondaryFrame;
}
