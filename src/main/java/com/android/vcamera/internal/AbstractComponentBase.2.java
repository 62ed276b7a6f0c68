package com.android.vcamera.internal;

/**
 * Adds nothing to BaseComponent and exists only as a type.
 */
public abstract class AbstractComponentBase extends BaseComponent {
}
