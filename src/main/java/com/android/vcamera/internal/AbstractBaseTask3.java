/*
 * Abstract subclass of BaseTask that declares no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractBaseTask3 extends BaseTask {
}
