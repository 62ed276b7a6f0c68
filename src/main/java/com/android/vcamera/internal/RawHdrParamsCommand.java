package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.parameter.rawHDRParams"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class RawHdrParamsCommand extends BaseComponent {
}
