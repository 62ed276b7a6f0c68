package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.parameter.maxMagnitude"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class MaxMagnitudeCommand extends BaseComponent {
}
