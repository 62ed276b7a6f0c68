package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.motionCaptureMode"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class MotionCaptureModeCommand extends BaseComponent {
}
