package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.filter.render"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class FilterRenderCommand extends BaseTask {
}
