package com.android.vcamera.internal;

/**
 * An algorithm frame made from a MultiCameraFrame: cameraFrame holds the multi-camera frame, and
 * primaryFrame and secondaryFrame the frames of its two sensors.
 */
public class MoonFrame extends AlgoFrame {
  public AlgoFrame primaryFrame;

  public AlgoFrame secondaryFrame;

  /**
   * After primaryFrame took a new image: the frame is ready when its primary frame is. The image
   * itself reaches the multi-camera frame through the capture data the two share.
   */
  public void syncImage() {
    setReady(primaryFrame.isReady());
  }
}
