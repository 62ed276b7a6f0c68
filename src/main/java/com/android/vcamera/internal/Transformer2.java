/*
 * Single-method contract that maps one untyped object to another.
 */
package com.android.vcamera.internal;

public interface Transformer2 {

  Object transform(Object object);
}
