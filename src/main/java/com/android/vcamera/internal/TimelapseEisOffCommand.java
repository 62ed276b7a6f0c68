package com.android.vcamera.internal;

/**
 * A parameter command for "vcamsdk.repeating.control.timelapseEisOFF"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class TimelapseEisOffCommand extends BaseComponent {
}
