/*
 * Final class with no fields or methods; it holds no state.
 */
package com.android.vcamera.internal;

public final class EmptyHolder83 {
}
