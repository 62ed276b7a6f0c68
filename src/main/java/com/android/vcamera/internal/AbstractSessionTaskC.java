/*
 * A third abstract extension of BaseComponent, with no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class AbstractSessionTaskC extends BaseComponent {
}
