/*
 * Empty abstract subclass of AbstractPlaceholderOne that declares no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractCameraBase2 extends AbstractPlaceholderOne {
}
