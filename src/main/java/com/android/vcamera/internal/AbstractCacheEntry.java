package com.android.vcamera.internal;

/**
 * Adds no members to BaseTask and serves as a distinct type.
 */
public abstract class AbstractCacheEntry extends BaseTask {
}
