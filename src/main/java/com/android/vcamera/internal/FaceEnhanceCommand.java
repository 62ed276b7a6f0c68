package com.android.vcamera.internal;

/**
 * A capture command for "faceenhance"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class FaceEnhanceCommand extends BaseTask {
}
