/*
 * Declares a final class with no members of its own.
 */
package com.android.vcamera.internal;

public final class EmptyMarkerA {

}
