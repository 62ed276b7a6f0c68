/*
 * A final class with an empty body and no members at all.
 */
package com.android.vcamera.internal;

public final class NoopHolderB {
}
