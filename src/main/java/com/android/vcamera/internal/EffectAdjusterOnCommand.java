package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.effectAdjuster.on"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class EffectAdjusterOnCommand extends BaseComponent {
}
