/*
 * Declares an empty abstract subclass of BaseComponent with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseRenderer extends BaseComponent {
}
