/*
 * Empty abstract base that makes every session a kind of BaseTask.
 */
package com.android.vcamera.internal;

public abstract class BaseSession extends BaseTask {
}
