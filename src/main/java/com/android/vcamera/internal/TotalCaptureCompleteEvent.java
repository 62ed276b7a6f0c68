/*
 * Declares an abstract AbstractPlaceholderOne subtype that adds no members.
 */
package com.android.vcamera.internal;

public abstract class TotalCaptureCompleteEvent extends AbstractPlaceholderOne {}
