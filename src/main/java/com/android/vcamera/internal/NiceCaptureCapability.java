package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capability.capture.nice"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class NiceCaptureCapability extends BaseTask {
}
