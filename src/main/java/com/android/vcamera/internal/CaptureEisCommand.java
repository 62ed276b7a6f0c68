/*
 * Declares an empty abstract subclass of AbstractRawTaskBase with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class CaptureEisCommand extends AbstractRawTaskBase {
}
