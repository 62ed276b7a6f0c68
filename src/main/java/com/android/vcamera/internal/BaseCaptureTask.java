/*
 * Abstract subclass of BaseTask that adds no fields or methods of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseCaptureTask extends BaseTask {
}
