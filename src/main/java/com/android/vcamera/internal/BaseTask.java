package com.android.vcamera.internal;

/**
 * A capture command. VModeInfo maps a parameter name to its class, and a capture request handler
 * applies it to the capture's request template together with the capture's results.
 */
public abstract class BaseTask extends TargetTypeProvider {

    public abstract void apply(RequestTemplate template, CaptureResultHolder resultHolder);
}
