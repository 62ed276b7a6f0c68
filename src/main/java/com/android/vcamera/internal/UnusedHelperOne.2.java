package com.android.vcamera.internal;

/**
 * Empty final class with no members; nothing to construct or call.
 */
public final class UnusedHelperOne {
}
