/*
 * Declares an abstract BaseComponent subtype that adds no members or behavior.
 */
package com.android.vcamera.internal;

public abstract class AbstractComponentBase extends BaseComponent {}
