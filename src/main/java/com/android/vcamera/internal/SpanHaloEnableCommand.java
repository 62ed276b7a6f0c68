package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.isSpanHaloEnable"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SpanHaloEnableCommand extends BaseComponent {
}
