/*
 * Abstract BaseTask subclass that declares no fields or methods of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseCameraController extends BaseTask {
}
