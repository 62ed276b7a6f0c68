/*
 * Abstract subclass of BaseTask that adds no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class BaseRequestState extends BaseTask {
}
