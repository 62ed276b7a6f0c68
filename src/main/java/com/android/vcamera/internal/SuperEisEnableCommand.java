package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.record.super.eis.enable"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SuperEisEnableCommand extends BaseComponent {
}
