package com.android.vcamera.internal;

/**
 * Event type passed to EventGenerator; it carries no members, like TotalCaptureCompleteEvent.
 */
public abstract class ReprocessEvent extends AbstractPlaceholderOne {}
