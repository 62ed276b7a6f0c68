package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.custom_size"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class CustomSizeCommand extends BaseTask {
}
