/*
 * Declares an abstract subtype of BaseTask that adds no members.
 */
package com.android.vcamera.internal;

public abstract class BaseTask3 extends BaseTask {
}
