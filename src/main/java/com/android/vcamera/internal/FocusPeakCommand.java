package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.focus.peak"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class FocusPeakCommand extends BaseComponent {
}
