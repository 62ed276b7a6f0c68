package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.movie.effect.slowShutter.preview"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SlowShutterPreviewCommand extends BaseComponent {
}
