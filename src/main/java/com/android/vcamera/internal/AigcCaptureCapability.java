package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capability.capture.aigc"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class AigcCaptureCapability extends BaseTask {
}
