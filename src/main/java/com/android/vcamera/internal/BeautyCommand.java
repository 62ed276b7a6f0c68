package com.android.vcamera.internal;

/**
 * A capture command for "beauty"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class BeautyCommand extends BaseTask {
}
