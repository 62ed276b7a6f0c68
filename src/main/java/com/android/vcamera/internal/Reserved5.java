/*
 * Final and empty; any instance carries no state.
 */
package com.android.vcamera.internal;

public final class Reserved5 {
}
