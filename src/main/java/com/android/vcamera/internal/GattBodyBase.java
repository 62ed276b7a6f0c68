/*
 * Abstract base with no members, adding nothing to FlaggedBody.
 */
package com.android.vcamera.internal;

public abstract class GattBodyBase extends FlaggedBody {
}
