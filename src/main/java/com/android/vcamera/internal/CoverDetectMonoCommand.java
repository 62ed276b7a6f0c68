package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.coverdetect.mono"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class CoverDetectMonoCommand extends BaseComponent {
}
