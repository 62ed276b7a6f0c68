/*
 * Holds a single Object reference that both interfaces read and replace; the no-arg constructor
 * starts it at null.
 */
package com.android.vcamera.internal;

public final class ObjectValueHolder implements MutableValue, ValueProvider3 {
  public Object value;
  @Override
  public void set(Object obj) {
    value = obj;
  }
  @Override
  public Object get() {
    return value;
  }
  public ObjectValueHolder(Object v) {
    value = v;
  }
  public ObjectValueHolder() {
    value = null;
  }
}
