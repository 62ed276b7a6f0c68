package com.android.vcamera.internal;

/**
 * Abstract subtype of AbstractRawTaskBase that adds no members of its own.
 */
public abstract class FrontSuperNightCommand extends AbstractRawTaskBase {
}
