/*
 * Extends Provider2 with the same type parameter and adds no members.
 */
package com.android.vcamera.internal;

public interface Provider3<T> extends Provider2<T> { }
