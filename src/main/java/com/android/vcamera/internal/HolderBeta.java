/*
 * Final class with no fields, methods or declared constructors, so instances hold no state.
 */
package com.android.vcamera.internal;

public final class HolderBeta {}
