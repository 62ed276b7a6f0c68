/*
 * Interface with one method, getCount, that returns an int count.
 */
package com.android.vcamera.internal;

public interface CountProvider {
  int getCount();
}
