/*
 * Final class that declares no fields, methods or constructors.
 */
package com.android.vcamera.internal;

public final class HolderOne {
}
