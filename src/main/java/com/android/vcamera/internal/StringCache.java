/*
 * Process-wide map of strings behind static lookup and store; lookup returns null for an unknown
 * key, and store replaces any existing value.
 */
package com.android.vcamera.internal;

import java.util.HashMap;

/**
 * Simple static cache for strings.
 */
public final class StringCache {

  private static final HashMap<String, String> entries = new HashMap();

  private StringCache() {
  }

  public static String lookup(String key) {
    return (String)entries.get(key);
  }

  public static void store(String key, String value) {
    entries.put(key, value);
  }
}
