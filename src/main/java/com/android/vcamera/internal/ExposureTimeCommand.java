/*
 * An abstract BaseComponent subtype with no members, giving subclasses a distinct supertype.
 */
package com.android.vcamera.internal;

public abstract class ExposureTimeCommand extends BaseComponent {
}
