package com.android.vcamera.internal;

/**
 * Has no members and is final, so it carries no state.
 */
public final class PlaceholderFive {
}
