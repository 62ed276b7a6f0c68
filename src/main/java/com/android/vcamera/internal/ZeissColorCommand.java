/*
 * Declares another abstract BaseComponent subtype with no members of its own.
 */
package com.android.vcamera.internal;

public abstract class ZeissColorCommand extends BaseComponent {}
