/*
 * Declares an abstract BaseComponent subtype that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseTaskRunner extends BaseComponent {
}
