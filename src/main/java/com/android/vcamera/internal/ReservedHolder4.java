/*
 * Final class with no declared fields or methods.
 */
package com.android.vcamera.internal;

public final class ReservedHolder4 {
}
