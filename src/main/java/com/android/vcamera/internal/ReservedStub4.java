/*
 * Final class with an empty body and no declared members.
 */
package com.android.vcamera.internal;

public final class ReservedStub4 {
}
