package com.android.vcamera.internal;

/**
 * A parameter command for "vcamsdk.repeating.sat.lastFallback"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SatLastFallbackCommand extends BaseComponent {
}
