package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.filter.param"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class FilterParamCommand extends BaseTask {
}
