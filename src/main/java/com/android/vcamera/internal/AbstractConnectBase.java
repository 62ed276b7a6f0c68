/*
 * Declares an empty abstract task type with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractConnectBase extends BaseTask {
}
