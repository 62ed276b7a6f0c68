package com.android.vcamera.internal;

/**
 * Member-less final class; only its implicit no-argument constructor exists.
 */
public final class UnusedStubFive {}
