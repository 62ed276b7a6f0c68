package com.android.vcamera.internal;

/**
 * A parameter command for "vcamsdk.repeating.makeup.ismalevalue"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractWgExtensionA extends BaseComponent {
}
