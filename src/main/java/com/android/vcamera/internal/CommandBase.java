/*
 * Declares an empty abstract subclass of AbstractRawTaskBase with no added members.
 */
package com.android.vcamera.internal;

public abstract class CommandBase extends AbstractRawTaskBase {
}
