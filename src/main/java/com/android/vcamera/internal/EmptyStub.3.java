package com.android.vcamera.internal;

/**
 * Has no members; any use relies on the type alone.
 */
public final class EmptyStub {}
