package com.android.vcamera.internal;

/**
 * Injects dependencies into the members of an instance of T.
 *
 * @param <T> type with members to be injected.
 */
public interface MembersInjector<T> {

  /**
   * Works on an instance that has already been constructed, filling its members in place.
   */
  void injectMembers(T instance);
}
