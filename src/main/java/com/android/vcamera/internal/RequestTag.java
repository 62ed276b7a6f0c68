package com.android.vcamera.internal;

/**
 * A marker interface.
 */
public interface RequestTag {
}
