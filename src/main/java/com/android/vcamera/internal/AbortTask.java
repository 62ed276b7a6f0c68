package com.android.vcamera.internal;

/**
 * Event type passed to EventGenerator when a raw entity aborts; it carries no members, like
 * LifoReleaseEvent.
 */
public abstract class AbortTask extends AbstractPlaceholderOne {}
