package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.parameter.enableMacroFallback"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class MacroFallbackEnableCommand extends BaseComponent {
}
