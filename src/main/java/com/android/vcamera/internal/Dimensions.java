package com.android.vcamera.internal;

/**
 * Mutable width and height pair in public int fields, without checks.
 */
public final class Dimensions {
   public int width;
   public int height;
}
