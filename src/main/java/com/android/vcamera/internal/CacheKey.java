/*
 * Contract for keys that write their identity into a MessageDigest, with UTF-8 as the shared
 * charset and value-based equals and hashCode.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {

  String CHARSET_NAME = "UTF-8";

  Charset CHARSET = Charset.forName(CHARSET_NAME);

  void updateDigest(@NonNull MessageDigest messageDigest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
