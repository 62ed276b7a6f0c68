package com.android.vcamera.internal;

/**
 * 空的
 */
public final class EmptyHolder24 {
}
