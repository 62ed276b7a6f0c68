package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.palm.detect.capability"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class PalmDetectCapability extends BaseComponent {
}
