package com.android.vcamera.internal;

/**
 * A parameter command for "vcamsdk.repeating.is_ProRaw_on"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class ProRawOnCommand extends BaseComponent {
}
