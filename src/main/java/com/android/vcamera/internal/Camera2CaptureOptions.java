/*
 * Fills a capture request from a template. It writes fixed values to the control mode, capture
 * intent, aberration, edge and noise reduction keys, locks auto exposure and auto white balance,
 * and sets the AF mode and a JPEG quality of 95. The ZSL flag and the vendor ZSL fallback key
 * depend on one read of zslSupplier per call.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public class Camera2CaptureOptions extends RequestTemplate {
  public final ValueProvider3 zslSupplier;
  @Override
  public void configureRequest(RequestBuilder builder) {
    Integer fullMode = 2;
    builder.set(CaptureRequest.CONTROL_MODE, fullMode);
    builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, fullMode);
    builder.set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, fullMode);
    builder.set(CaptureRequest.EDGE_MODE, fullMode);
    builder.set(CaptureRequest.NOISE_REDUCTION_MODE, fullMode);
    Boolean locked = Boolean.TRUE;
    builder.set(CaptureRequest.CONTROL_AE_LOCK, locked);
    builder.set(CaptureRequest.CONTROL_AWB_LOCK, locked);
    Integer onValue = 1;
    builder.set(CaptureRequest.CONTROL_AF_MODE, onValue);
    byte jpegQuality = (byte)95;
    builder.set(CaptureRequest.JPEG_QUALITY, jpegQuality);
    ValueProvider3 zslValue = this.zslSupplier;
    Integer offValue = 0;
    // zslEnabled starts as the same TRUE used for the locks. It stays TRUE when the supplier is
    // null or returns anything other than FlashMode.ON.
    Boolean zslEnabled = locked;
    // ZSL is turned off while the supplier reports ON
    if (zslValue != null && zslValue.get() == FlashMode.ON) {
      builder.set(CameraRequestKeys.VENDOR_ZSL_FALLBACK_MODE, onValue);
      zslEnabled = Boolean.FALSE;
    } else {
      builder.set(CameraRequestKeys.VENDOR_ZSL_FALLBACK_MODE, offValue);
    }
    // Written after the branch, so the key is set once with the value the branch chose.
    builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, zslEnabled);
    // These four vendor keys get 0 on every call, whatever the ZSL outcome.
    builder.set(CameraRequestKeys.VENDOR_EFFECT_MODE, offValue);
    builder.set(CameraRequestKeys.VENDOR_FILTER_MODE, offValue);
    builder.set(CameraRequestKeys.VENDOR_SCENE_MODE, offValue);
    builder.set(CameraRequestKeys.VENDOR_PROCESSING_MODE, offValue);
  }
  /**
   * The supplier may be null and is read again on each configureRequest call.
   */
  public Camera2CaptureOptions(RequestTemplate template, FieldSupplier zslSupplier) {
    super(template);
    this.zslSupplier = zslSupplier;
  }
}
