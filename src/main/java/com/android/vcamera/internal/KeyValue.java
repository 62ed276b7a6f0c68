/*
 * Pairs a capture request key with its value and prints them as "key: name, value: text", with
 * arrays printed element by element.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.Arrays;

public final class KeyValue {
  public final CaptureRequest.Key key;

  public final Object value;

  public KeyValue(CaptureRequest.Key key, Object value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final String toString() {
    // A null value throws NullPointerException here.
    Class<?> clazz = this.value.getClass();
    // Primitive arrays need their own Arrays.toString overload; for example an int[] of 1 and 2
    // gives "[1, 2]", and other arrays are cast to Object[].
    String valueText = clazz.isArray() ? ((clazz == boolean[].class) ? Arrays.toString((boolean[])this.value) : ((clazz == byte[].class) ? Arrays.toString((byte[])this.value) : ((clazz == short[].class) ? Arrays.toString((short[])this.value) : ((clazz == int[].class) ? Arrays.toString((int[])this.value) : ((clazz == long[].class) ? Arrays.toString((long[])this.value) : ((clazz == float[].class) ? Arrays.toString((float[])this.value) : ((clazz == double[].class) ? Arrays.toString((double[])this.value) : Arrays.toString((Object[])this.value)))))))) : this.value.toString();
    return "key: " + this.key.getName() + ", value: " + valueText;
  }
}
