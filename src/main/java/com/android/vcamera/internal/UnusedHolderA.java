package com.android.vcamera.internal;

/**
 * Final class with no members and only the implicit default constructor.
 */
public final class UnusedHolderA {}
