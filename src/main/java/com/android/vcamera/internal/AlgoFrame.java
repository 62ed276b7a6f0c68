/*
 * Wraps a CameraFrame together with per-frame algorithm settings so it can be handed on as a
 * pending task. Both fromCameraFrame (new frame) and fillFrame (existing frame) copy the context
 * timestamp, read optional values from the context's request with fixed fallbacks, and then apply
 * the context's DefaultConfig to the frame's source image. The two differ in which
 * AlgoExtendRequestConfig flags they fill. The static lastRequestId is written by fillFrame and
 * read by isSpecialMode, so that check depends on the latest fillFrame call across all frames.
 * apply, clone and onRelease pass the target image, the copy and the release on to the wrapped
 * CameraFrame.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class AlgoFrame extends PendingTask implements Cloneable {
  /**
   * Shared by every AlgoFrame; null until the first fillFrame call, then holds the request id of
   * the most recent one.
   */
  public static Integer lastRequestId;

  /**
   * Copied from algoContext.timestamp, not from the image, so it can differ from
   * getFrameTimestamp.
   */
  public long timestamp;

  public CameraFrame cameraFrame;

  public AlgoExtendRequestConfig algoParams;

  public AlgoFrameExtra extra;

  public CaptureResultComposition resultComposition;

  /**
   * Completed when the frame's reprocessing has finished; null when nobody waits for it.
   */
  public ObservableFuture frameInfo;

  public static AlgoFrame fromCameraFrame(CameraFrame cameraFrame, AlgoContext algoContext) {
    AlgoFrame algoFrame = new AlgoFrame();
    algoFrame.cameraFrame = cameraFrame;
    algoFrame.timestamp = algoContext.timestamp;
    AlgoExtendRequestConfig algoExtendRequestConfig = new AlgoExtendRequestConfig();

    VivoCaptureRequest vivoCaptureRequest1 = algoContext.vivoRequest;
    // Any custom size value is rejected here.
    if (vivoCaptureRequest1 != null && vivoCaptureRequest1.getVivoValue(VivoCaptureRequest.customSizeParam) != null) {
      throw new ClassCastException();
    }

    VivoCaptureRequest vivoCaptureRequest2 = algoContext.vivoRequest;
    Boolean bestMoment;
    boolean forceEnabled;
    if (vivoCaptureRequest2 != null
            && (bestMoment = (Boolean) vivoCaptureRequest2.getVivoValue(VivoCaptureRequest.BEST_MOMENT)) != null) {
      // Unboxing the stored Boolean; the flag is false when there is no request or the key has no
      // value.
      forceEnabled = bestMoment;
    } else {
      forceEnabled = false;
    }
    algoExtendRequestConfig.forceEnabled = forceEnabled;

    VivoCaptureRequest vivoCaptureRequest3 = algoContext.vivoRequest;
    Integer upscaleFactor;
    int codecType;
    if (vivoCaptureRequest3 != null
            && (upscaleFactor = (Integer) vivoCaptureRequest3.getVivoValue(VivoCaptureRequest.remosaicUpscaleFactor)) != null) {
      codecType = upscaleFactor;
    } else {
      // Fallback used when there is no request or no upscale factor value.
      codecType = 2;
    }
    algoExtendRequestConfig.codecType = codecType;

    VivoCaptureRequest vivoCaptureRequest4 = algoContext.vivoRequest;
    Object needSwEncode;
    boolean swEncode;
    if (vivoCaptureRequest4 != null
            && (needSwEncode = vivoCaptureRequest4.getVivoValue(VivoCaptureRequest.NEED_SW_ENCODE)) != null) {
      swEncode = (Boolean) needSwEncode;
    } else {
      // Software encoding defaults to on when the request or the value is absent.
      swEncode = true;
    }
    algoExtendRequestConfig.swEncodeEnabled = swEncode;

    DefaultConfig defaultConfig = algoContext.config;
    defaultConfig.apply(cameraFrame.getFrameSource().getImage());
    // Stores the context's own DefaultConfig instance, not a copy, after applying it to this
    // frame's image.
    algoExtendRequestConfig.callbackConfig = defaultConfig;
    algoFrame.algoParams = algoExtendRequestConfig;

    return algoFrame;
  }

  public static void fillFrame(CameraFrame cameraFrame, AlgoContext algoContext, AlgoFrame algoFrame) {
    algoFrame.cameraFrame = cameraFrame;
    algoFrame.timestamp = algoContext.timestamp;
    // The request tag must be the StampedState the capture template carries; the null check below
    // runs only when assertions are enabled.
    StampedState tag = (StampedState) cameraFrame.totalCaptureResult.getRequest().getTag();
    assert tag != null;
    // Written before the config is built, so isSpecialMode sees this request id even for frames
    // filled earlier.
    lastRequestId = algoContext.requestId;
    int requestId = tag.flags;
    AlgoExtendRequestConfig algoExtendRequestConfig = new AlgoExtendRequestConfig();

    VivoCaptureRequest vivoCaptureRequest =  algoContext.vivoRequest;
    Object needP010OrRgb;
    boolean extendEnabled;
    if (vivoCaptureRequest != null
            && (needP010OrRgb = vivoCaptureRequest.getVivoValue(VivoCaptureRequest.NEED_P010_OR_RGB)) != null) {
      extendEnabled = (Boolean) needP010OrRgb;
    } else {
      // Without a request or value the extended output stays off; fillFrame sets no other flag on
      // the new config.
      extendEnabled = false;
    }
    algoExtendRequestConfig.extendEnabled = extendEnabled;

    DefaultConfig defaultConfig = algoContext.config;
    defaultConfig.apply(cameraFrame.getFrameSource().getImage());
    algoExtendRequestConfig.callbackConfig = defaultConfig;
    algoFrame.algoParams = algoExtendRequestConfig;
  }

  @Override
  public final void apply(Object targetFrame) {
    // Throws ClassCastException if the target is not an ImageFrame.
    ImageFrame targetImageFrame =(ImageFrame)targetFrame;
    ImageFrame imageFrame = cameraFrame.getFrameSource();
    targetImageFrame.setLabel(imageFrame.getTag());
    targetImageFrame.setTimestamp(imageFrame.getTimestamp());
    // Replaces the image held in captureData, so later readers of the camera frame see the target
    // frame with the copied label and timestamp.
    cameraFrame.captureData.image = targetImageFrame;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    // super.clone is shallow: algoParams, extra, resultComposition and frameInfo stay shared,
    // while cameraFrame is cloned so onRelease on the copy releases the cloned frame.
    AlgoFrame algoFrame = (AlgoFrame)super.clone();
    algoFrame.cameraFrame = (CameraFrame) cameraFrame.clone();
    return algoFrame;
  }

  @Override
  public final void onRelease() {
    cameraFrame.release();
  }

  public AlgoExtendRequestConfig getAlgoParams() {
    return algoParams;
  }

  public CaptureResult getCaptureResult() {
    return cameraFrame.getCaptureResult();
  }

  /**
   * Returns the camera frame's source ImageFrame; it does not read the frameInfo field.
   */
  public ImageFrame getFrameInfo() {
    return cameraFrame.getFrameSource();
  }

  public long getFrameTimestamp() {
    return getFrameInfo().getTimestamp();
  }

  @Override
  public final String toString() {
    return "AlgoFrame {mCameraFrame:" + cameraFrame + "}@" + hashCode();
  }

  public final boolean isHdrFrame() {
    // Unboxes currentModeEx from the total result and tests one bit; a missing key gives a
    // NullPointerException.
    return (((Long) cameraFrame.totalCaptureResult.get(VivoCaptureResultKeys.currentModeEx)).longValue() & 0x400000000000000L) != 0L;
  }

  public final boolean isSpecialMode() {
    CaptureResult totalCaptureResult = cameraFrame.totalCaptureResult;
    CaptureResult.Key currentModeEx = VivoCaptureResultKeys.currentModeEx;
    // If this bit is set the frame counts as special at once; otherwise the second bit and
    // lastRequestId decide. Example: a mode value of 8 clears the first mask, sets the 8 bit, and
    // with lastRequestId 4 returns true.
    if ((((Long) totalCaptureResult.get(currentModeEx)).longValue() & 0x1000000L) == 0L) {
      if ((((Long) cameraFrame.totalCaptureResult.get(currentModeEx)).longValue() & 8L) != 0L) {
        Integer requestId = lastRequestId;
        if (requestId != null && requestId.intValue() == 4) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
}
