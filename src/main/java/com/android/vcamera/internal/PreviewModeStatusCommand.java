package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.preview_mode_status"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class PreviewModeStatusCommand extends BaseComponent {
}
