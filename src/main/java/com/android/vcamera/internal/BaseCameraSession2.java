/*
 * Abstract BaseTask subclass that adds no fields or methods of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseCameraSession2 extends BaseTask {
}
