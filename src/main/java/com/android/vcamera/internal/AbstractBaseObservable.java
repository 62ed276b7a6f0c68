package com.android.vcamera.internal;

/**
 * Abstract class for a {@link BaseTask}
 */
public abstract class AbstractBaseObservable extends BaseTask {
}
