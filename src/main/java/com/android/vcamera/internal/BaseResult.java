/*
 * Empty abstract subclass of AbstractPlaceholderOne that adds no members.
 */
package com.android.vcamera.internal;

public abstract class BaseResult extends AbstractPlaceholderOne {
}
