/*
 * Declares an abstract BaseTask subtype with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseMessageHandler extends BaseTask {
}
