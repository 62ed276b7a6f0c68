/*
 * An abstract BaseComponent subtype that declares no members of its own.
 */
package com.android.vcamera.internal;

public abstract class CctLuxCommand extends BaseComponent {
}
