/*
 * Empty final class that declares no fields or methods.
 */
package com.android.vcamera.internal;

public final class EmptyMarkerA3 {
}
