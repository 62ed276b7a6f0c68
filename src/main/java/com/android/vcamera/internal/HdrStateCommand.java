package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.hdr.state"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class HdrStateCommand extends BaseComponent {
}
