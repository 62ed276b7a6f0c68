package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.parameter.reprocess.type"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class ReprocessTypeCommand extends BaseComponent {
}
