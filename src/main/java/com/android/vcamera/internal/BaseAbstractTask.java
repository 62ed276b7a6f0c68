/*
 * Declares an abstract subclass of AbstractPlaceholderOne that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseAbstractTask extends AbstractPlaceholderOne {
}
