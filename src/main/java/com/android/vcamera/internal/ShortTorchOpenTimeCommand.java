package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.shortTorchOpenTime"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class ShortTorchOpenTimeCommand extends BaseTask {
}
