package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.delicker"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class DelickerCommand extends BaseComponent {
}
