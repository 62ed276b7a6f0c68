/*
 * Single-method interface whose implementations return an arbitrary Object on request.
 */
package com.android.vcamera.internal;

/**
 * 返回一个值的值提供者
 */
public interface ValueProvider3 {
    Object get();
}
