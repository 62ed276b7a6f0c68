package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.awb.detect.capability"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AwbDetectCapability extends BaseComponent {
}
