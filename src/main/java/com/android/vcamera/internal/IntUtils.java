/*
 * Small int helpers: several throw on a zero argument, one maps zero to null, and copyOfPrefix
 * copies leading entries of the constant 1 to 10 array.
 */
package com.android.vcamera.internal;

public abstract class IntUtils {
  public static final int[] VALUES_1_TO_10 = {1,2,3,4,5,6,7,8,9,10};

  public static int subtractChecked(final int minuend, final int subtrahend) {
	if (minuend == 0 || subtrahend == 0) {
	  // throw null raises NullPointerException, so a zero in either argument fails before any
	  // subtraction.
	  throw null;
	}
	return minuend - subtrahend;
  }

  public static Integer decrementOrNull(final int value) {
	if (value == 0) {
	  return null;
	}
	return value - 1;
  }

  public static int decrementChecked(final int value) {
	if (value == 0) {
	  throw null;
	}
	return value - 1;
  }

  public static boolean equalsChecked(final int value, final int comparedTo) {
	if (value == 0) {
	  throw null;
	}
	return value == comparedTo;
  }

  public static boolean intEquals(final int first, final int second) {
	return first == second;
  }

  public static int[] copyOfPrefix(final int length) {
	// A negative length throws NegativeArraySizeException here; a length over 10 throws
	// IndexOutOfBoundsException in arraycopy; for example, 3 gives {1,2,3}.
	int[] copy = new int[length];
	System.arraycopy(VALUES_1_TO_10, 0, copy, 0, length);
	return copy;
  }
}
