/*
 * Cache signature that joins the app version signature with the uiMode bits selected by mask 48.
 * Cached entries made under different values of those bits get different keys and do not collide.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeCacheKey implements CacheKey {
  private final int uiMode;
  private final CacheKey wrapped;

  private UiModeCacheKey(int uiMode, CacheKey wrapped) {
    this.uiMode = uiMode;
    this.wrapped = wrapped;
  }

  @NonNull
  public static CacheKey create(@NonNull Context context) {
    CacheKey key = AppVersionSignature.getSignature(context);
    // Only the bits in mask 48 (0x30) are kept, so contexts differing in other uiMode bits produce
    // equal keys.
    int uiMode = context.getResources().getConfiguration().uiMode & 48;
    return new UiModeCacheKey(uiMode, key);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // The wrapped key's bytes come first, then the uiMode as four big-endian bytes. This order
    // must stay the same for existing cache keys to keep matching.
    this.wrapped.updateDigest(messageDigest);
    byte[] uiModeData = ByteBuffer.allocate(4).putInt(this.uiMode).array();
    messageDigest.update(uiModeData);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeCacheKey) {
      UiModeCacheKey other = (UiModeCacheKey) o;
      return this.uiMode == other.uiMode && this.wrapped.equals(other.wrapped);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return com.bumptech.glide.util.Util.hashCode(this.wrapped, this.uiMode);
  }
}
