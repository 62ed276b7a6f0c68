/*
 * Declares an abstract BaseComponent subtype that adds no members.
 */
package com.android.vcamera.internal;

public abstract class HdrCapability extends BaseComponent {}
