package com.android.vcamera.internal;

/**
 * A parameter command for "relight"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class RelightCommand extends BaseComponent {
}
