/*
 * Abstract BaseTask subtype that adds no members; all behavior is inherited.
 */
package com.android.vcamera.internal;

public abstract class AbstractProvider extends BaseTask {
}
