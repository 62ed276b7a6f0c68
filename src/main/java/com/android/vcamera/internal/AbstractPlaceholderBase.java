/*
 * Declares an abstract subclass of BaseTask that adds no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractPlaceholderBase extends BaseTask {
}
