package com.android.vcamera.internal;

/**
 * A parameter command for "movieportrait"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class MoviePortraitCommand extends BaseComponent {
}
