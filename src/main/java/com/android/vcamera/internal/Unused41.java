/*
 * Declares a final class holding no state and no behaviour.
 */
package com.android.vcamera.internal;

public final class Unused41 {
}
