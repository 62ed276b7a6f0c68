package com.android.vcamera.internal;

/**
 * A capture command for "fusion"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class AbstractCaptureTask extends BaseTask {
}
