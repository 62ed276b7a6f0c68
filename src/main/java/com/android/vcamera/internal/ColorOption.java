/*
 * Named option holding an RGB triple that rejects every single-value and range check.
 */
package com.android.vcamera.internal;

public final class ColorOption extends NamedOption {

  final int red;

  final int green;

  final int blue;

  ColorOption(String name, int id, int red, int green, int blue) {
    super(name, id);
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  @Override
  public boolean isValid(int value) {
    return false;
  }

  @Override
  public boolean isInRange(int min, int max) {
    return false;
  }

  @Override
  public boolean matches(int[] value, int offset) {
    // Only offset 3 can match; then the first three array entries must equal red, green and blue
    // in that order.
    return offset == 3 && value[0] == this.red && value[1] == this.green && value[2] == this.blue;
  }
}
