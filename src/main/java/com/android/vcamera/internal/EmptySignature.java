/*
 * Provides one shared CacheKey that writes nothing into a digest, so each use adds the same empty
 * input to any key hash.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Represents a statically empty signature.
 */
public final class EmptySignature implements CacheKey {

  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() {
  }

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest digest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
