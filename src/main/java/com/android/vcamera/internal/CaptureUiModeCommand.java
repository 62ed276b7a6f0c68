package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.ui.mode"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class CaptureUiModeCommand extends BaseTask {
}
