/*
 * Holds an Integer array, a flag and a count in final fields set by the constructor; the array is
 * stored by reference.
 */
package com.android.vcamera.internal;

public final class ValueSet {

  public final Integer[] values;

  public final boolean enabled;

  public final int count;

  public ValueSet(Integer[] resolutions, boolean readOnly,int frameRate) {
    this.values = resolutions;
    this.enabled = readOnly;
    this.count=frameRate;
  }
}
