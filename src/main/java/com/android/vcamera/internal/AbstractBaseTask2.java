/*
 * Abstract subclass of BaseTask that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractBaseTask2 extends BaseTask {
}
