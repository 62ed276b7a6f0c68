/*
 * Empty final class with no members, fields or behaviour.
 */
package com.android.vcamera.internal;

public final class ReservedStubFour {
}
