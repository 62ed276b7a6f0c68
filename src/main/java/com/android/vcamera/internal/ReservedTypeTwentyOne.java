/*
 * Final class with no members, so it carries no data.
 */
package com.android.vcamera.internal;

public final class ReservedTypeTwentyOne {
}
