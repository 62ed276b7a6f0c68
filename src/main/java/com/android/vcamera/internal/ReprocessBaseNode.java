/*
 * Abstract, empty subclass of BaseComponent with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class ReprocessBaseNode extends BaseComponent {}
