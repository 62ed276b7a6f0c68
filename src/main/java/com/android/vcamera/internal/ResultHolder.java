package com.android.vcamera.internal;

/**
 * Final class with no members, so it holds no result state.
 */
public final class ResultHolder {
}
