package com.android.vcamera.internal;

/**
 * A capture command for "vivo.capture.streamer.continuing"; VModeInfo maps the parameter to this class. It adds nothing to BaseTask.
 */
public abstract class StreamerContinuingCommand extends BaseTask {
}
