/*
 * Memberless final class; nothing can extend it or store in it.
 */
package com.android.vcamera.internal;

public final class ReservedTypeTwentyThree {
}
