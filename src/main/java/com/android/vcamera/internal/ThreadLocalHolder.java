package com.android.vcamera.internal;

/**
 * Declares no members and holds no thread-local state.
 */
public final class ThreadLocalHolder {

}
