package com.android.vcamera.internal;

/**
 * Abstract and adds nothing to BaseTask; all behaviour lives in subclasses.
 */
public abstract class ConstellationTypeCommand extends BaseTask {
}
