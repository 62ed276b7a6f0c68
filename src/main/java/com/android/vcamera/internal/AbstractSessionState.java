/*
 * Declares an abstract session-state type that adds no members to AbstractPlaceholderOne.
 */
package com.android.vcamera.internal;

public abstract class AbstractSessionState extends AbstractPlaceholderOne {
}
