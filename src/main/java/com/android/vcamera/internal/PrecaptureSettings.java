/*
 * Request template for the precapture step: it copies a base RequestTemplate, sets the AF and AE
 * precapture triggers to idle and marks the request as a capture.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class PrecaptureSettings extends RequestTemplate {

  public PrecaptureSettings(final RequestTemplate template) {
    super(template);
  }

  @Override
  public final void configureRequest(final RequestBuilder b) {
    // Reset the AF and AE triggers to idle.
    b.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    b.set(
        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

    // Every request built from this template gets the CameraRequestKeys isCapture key set to 1.
    b.set(CameraRequestKeys.isCapture, 1);
  }
}
