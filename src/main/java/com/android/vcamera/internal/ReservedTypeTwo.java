/*
 * Final class declaring nothing; it holds no state of its own.
 */
package com.android.vcamera.internal;

public final class ReservedTypeTwo {
}
