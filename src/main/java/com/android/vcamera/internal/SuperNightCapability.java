package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.superNight.capability"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SuperNightCapability extends BaseComponent {
}
