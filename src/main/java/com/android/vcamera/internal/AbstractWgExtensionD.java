package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.beauty_deblacknevus"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractWgExtensionD extends BaseComponent {
}
