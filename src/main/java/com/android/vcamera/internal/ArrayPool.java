package com.android.vcamera.internal;

/**
 * An interface for an object pool implementation that pools arrays.
 */
public interface ArrayPool {

  /**
   * Default size of 64 * 1024 = 65536 bytes.
   */
  int DEFAULT_SIZE_BYTES = 64 * 1024;

  void clearMemory();

  void trimMemory(int level);

  <T> void put(T array);

  @Deprecated
  <T> void putWithClass(T array, Class<T> arrayClass);

  <T> T get(int size, Class<T> arrayClass);

  <T> T getExact(int size, Class<T> arrayClass);
}
