package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.torchStrengthLevel"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class TorchStrengthLevelCommand extends BaseComponent {
}
