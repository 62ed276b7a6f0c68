package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.makeup.param"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class MakeupParamCommand extends BaseComponent {
}
