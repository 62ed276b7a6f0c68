/*
 * Builds on the parent request template, then fixes four control settings: continuous-picture
 * autofocus, auto white balance, no colour effect and auto control mode.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class DefaultRequestConfigurator extends AdvanceModeRequestTemplate {

  public DefaultRequestConfigurator(RequestTemplate template)  {
    super(template);
  }

  @Override
  public final void configureRequest(RequestBuilder builder)  {

    // The parent runs first, so the four values set below win over anything it put on the same
    // keys.
    super.configureRequest(builder);

    // Continuous-picture autofocus
    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

    // Auto white balance
    builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

    // No effect
    builder.set(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_OFF);

    // Auto control mode
    builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
  }

}
