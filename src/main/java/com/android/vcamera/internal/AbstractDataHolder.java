/*
 * Abstract BaseComponent subclass with an empty body that adds no members or behaviour.
 */
package com.android.vcamera.internal;

public abstract class AbstractDataHolder extends BaseComponent {
}
