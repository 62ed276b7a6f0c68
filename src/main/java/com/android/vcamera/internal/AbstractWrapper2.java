/*
 * Declares an abstract subclass of BaseTask that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractWrapper2 extends BaseTask {
}
