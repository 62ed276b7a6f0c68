package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class DefaultRequestConfigurator extends AdvanceModeRequestTemplate {

  public DefaultRequestConfigurator(RequestTemplate template)  {
    super(template);
  }

  @Override
  public final void configureRequest(RequestBuilder builder)  {

    // Template values are applied first, so the four settings below override them.
    super.configureRequest(builder);

    // Continuous-picture autofocus
    builder.set(CaptureRequest.CONTROL_AF_MODE, 4);

    // Auto white balance
    CaptureRequest.Key<Integer> key2 = CaptureRequest.CONTROL_AWB_MODE;
    // The value 1 is reused below for CONTROL_MODE.
    Integer integer2 = 1;
    builder.set(key2, integer2);

    // No effect
    builder.set(CaptureRequest.CONTROL_EFFECT_MODE, 0);

    // Auto control mode
    builder.set(CaptureRequest.CONTROL_MODE, integer2);
  }

}
