/*
 * Empty abstract subtype of TargetTypeProvider that declares no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractRawTaskBase extends TargetTypeProvider {
}
