/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.android.vcamera.internal;

public final class EmptyHolderA5 {
}
