/*
 * Final class with no fields, constructors or methods of its own.
 */
package com.android.vcamera.internal;

public final class PlaceholderHolder7 {
}
