/*
 * A single shared factory that creates a new AlwaysAllowPolicy on each get() or newInstance()
 * call.
 */
package com.android.vcamera.internal;

public final class InstanceFactory2 implements ValueSource<AlwaysAllowPolicy> {
  private static final InstanceFactory2 INSTANCE = new InstanceFactory2();

  /**
   * Always returns the same factory; only the policies it creates are new.
   */
  public static InstanceFactory2 getInstance() {
    return INSTANCE;
  }

  public static AlwaysAllowPolicy newInstance() {
    return new AlwaysAllowPolicy();
  }

  @Override
  public AlwaysAllowPolicy get() {
    return newInstance();
  }
}
