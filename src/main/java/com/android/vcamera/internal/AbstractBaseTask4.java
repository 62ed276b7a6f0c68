package com.android.vcamera.internal;

/**
 * A parameter command for "motiondenoise"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractBaseTask4 extends BaseComponent {
}
