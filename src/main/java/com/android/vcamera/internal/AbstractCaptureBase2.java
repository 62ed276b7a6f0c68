/*
 * Declares an empty abstract component type with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractCaptureBase2 extends BaseComponent {
}
