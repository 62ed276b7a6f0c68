package com.android.vcamera.internal;

/**
 * Declares no fields or methods; only the type itself exists.
 */
public final class EmptyHolderC4 {
}
