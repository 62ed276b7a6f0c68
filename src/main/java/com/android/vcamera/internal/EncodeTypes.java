/*
 * Turns encode type 1 or 2 into its name; any other value returns the string "null", not a null
 * reference.
 */
package com.android.vcamera.internal;

public abstract class EncodeTypes {

  public static String encodeTypeName(int encodeType) {
    switch (encodeType) {
      case 1:
        return "ENCODE_TYPE_SOFTWARE";
      case 2:
        return "ENCODE_TYPE_HARDWARE";
    }
    return "null";
  }
}
