/*
 * Final class that declares no members.
 */
package com.android.vcamera.internal;

public final class ReservedPlaceholder2 {
}
