/*
 * Abstract BaseTask subtype that adds no fields or methods of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractTaskBase5 extends BaseTask {
}
