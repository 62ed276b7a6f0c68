package com.android.vcamera.internal;

/**
 * Abstract subclass of BaseTask that adds no members of its own.
 */
public abstract class ReservedBaseB extends BaseTask {

}
