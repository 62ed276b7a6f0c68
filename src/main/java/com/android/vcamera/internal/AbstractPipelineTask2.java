package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.advance"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class AbstractPipelineTask2 extends BaseTask {
}
