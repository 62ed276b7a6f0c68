package com.android.vcamera.internal;

/**
 * Adds nothing to BaseComponent; subclasses inherit its behavior unchanged.
 */
public abstract class AbstractComponent extends BaseComponent {

}
