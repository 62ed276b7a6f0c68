/*
 * An abstract BaseTask subtype that declares no members of its own.
 */
package com.android.vcamera.internal;

public abstract class SoftwareEncodeCommand extends BaseTask {
}
