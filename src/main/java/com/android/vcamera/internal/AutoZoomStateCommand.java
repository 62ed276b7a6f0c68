package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.autozoom.state"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AutoZoomStateCommand extends BaseComponent {
}
