package com.android.vcamera.internal;

/**
 * Declares no members, so it carries no state and no behaviour.
 */
public final class EmptyPlaceholder {
}
