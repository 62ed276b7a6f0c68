/*
 * Abstract subclass of AbstractRawTaskBase that declares no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractBridgeA extends AbstractRawTaskBase { }
