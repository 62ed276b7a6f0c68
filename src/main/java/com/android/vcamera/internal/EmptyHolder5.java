package com.android.vcamera.internal;

/**
 * 空类
 */
public final class EmptyHolder5 {
}
