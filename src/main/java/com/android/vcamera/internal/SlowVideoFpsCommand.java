package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.slow.video.fps"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SlowVideoFpsCommand extends BaseComponent {
}
