/*
 * Abstract subtype of BaseComponent that adds no fields or methods of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractStateHolder extends BaseComponent {
}
