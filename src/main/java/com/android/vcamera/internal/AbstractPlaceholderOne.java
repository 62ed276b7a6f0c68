/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class AbstractPlaceholderOne {
}
