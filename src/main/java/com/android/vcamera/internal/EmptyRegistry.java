package com.android.vcamera.internal;

/**
 * A final class with no members, so it defines no registry operations.
 */
public final class EmptyRegistry {
}
