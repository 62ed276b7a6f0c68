package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.zeiss_ps"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class ZeissPsCommand extends BaseComponent {
}
