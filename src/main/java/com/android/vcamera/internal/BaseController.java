package com.android.vcamera.internal;

/**
 * A capture command for "rawhdr"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class BaseController extends BaseTask {
}
