package com.android.vcamera.internal;

/**
 * Abstract class for a {@link BaseTask}
 */
public abstract class AbstractBaseTask extends BaseTask {
}
