package com.android.vcamera.internal;

/**
 * Declares nothing beyond BaseTask.
 */
public abstract class AbstractBaseBinder extends BaseTask {
}
