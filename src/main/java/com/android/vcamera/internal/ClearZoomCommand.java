package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.clearZoom"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class ClearZoomCommand extends BaseTask {
}
