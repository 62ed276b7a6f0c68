package com.android.vcamera.internal;

/**
 * A parameter command for "eyeDetect"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractProcessor extends BaseComponent {
}
