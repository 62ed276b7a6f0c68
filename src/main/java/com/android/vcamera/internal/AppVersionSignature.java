/*
 * Builds and caches one cache key per package name, derived from the running app's version code.
 * getSignature looks the package up in a concurrent map and, on a miss, asks PackageManager for
 * the context's own package info and wraps the version code string in an ObjectKey. If that info
 * can't be resolved, a random UUID string is used instead, so the key differs from any key made
 * from a version code. clearCache empties the map, so the next lookup builds a new key.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A signature representing a specific application version.
 */
public final class AppVersionSignature {
  private static final String LOG_TAG = "AppVersionSignature";
  private static final ConcurrentMap<String, CacheKey> signatures =
      new ConcurrentHashMap<String, CacheKey>();

  private AppVersionSignature() {
  }

  @Nullable
  private static PackageInfo getPackageInfo(@NonNull Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LOG_TAG, "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  @NonNull
  private static String versionSignature(@Nullable PackageInfo packageInfo) {
    // Example: versionCode 42 gives "42". A null PackageInfo gives a new random UUID each time
    // this runs, although the cache means that happens once per package until cleared.
    return packageInfo != null
        ? String.valueOf(packageInfo.versionCode)
        : UUID.randomUUID().toString();
  }

  @NonNull
  public static CacheKey getSignature(@NonNull Context context) {
    String packageName = context.getPackageName();
    CacheKey result = signatures.get(packageName);
    if (result == null) {
      result = createSignature(context);
      // Two threads can both miss and each build a key. putIfAbsent keeps whichever was stored
      // first, and the other thread adopts it, so every caller for one package gets the same key.
      CacheKey alreadyInCache = signatures.putIfAbsent(packageName, result);
      if (alreadyInCache != null) {
        result = alreadyInCache;
      }
    }
    return result;
  }

  @NonNull
  private static CacheKey createSignature(@NonNull Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    String versionSignature = versionSignature(packageInfo);

    return new ObjectKey(versionSignature);
  }

  @VisibleForTesting
  static void clearCache() {
    signatures.clear();
  }
}
