package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 数字解析工具类
 * 
 * <p>提供安全的字符串到数字转换，带默认值处理。
 * 使用快速解析优化常见情况。
 */
public final class NumberParser {
	/**
	 * Digits of Long.MIN_VALUE without its sign. Both limits are 19 digits and differ only in the
	 * last one: ...808 for the negative limit and ...807 for the positive.
	 */
	static final String MIN_LONG_DIGITS = String.valueOf(Long.MIN_VALUE).substring(1);
	static final String MAX_LONG_DIGITS = String.valueOf(Long.MAX_VALUE);
	public static final String MIN_VALUE_STRING = "2.2250738585072012e-308";
	/**
	 * Used as 10^9 to shift the high part in parseLongDigits by nine decimal digits.
	 */
	static final long NANOS_PER_SECOND = 1000000000;


	/**
	 * 安全解析 double
	 */
	public static double parseDoubleOrDefault(@Nullable String text, double defaultValue) {
		// Null, empty or whitespace-only text gives defaultValue. Surrounding whitespace is
		// trimmed before parsing.
		if (text != null) {
			text = text.trim();
			if (text.length() != 0) {
				try {
					return parseDoubleSafe(text);
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 安全解析 int（带快速路径优化）
	 */
	public static int parseIntOrDefault(@Nullable String text, int defaultValue) {
		// A leading '+' is dropped and a leading '-' is kept but skipped by the digit scan. A lone
		// "+" or "-" ends in defaultValue.
		if (text != null) {
			text = text.trim();
			int length = text.length();
			if (length != 0) {
				int i = 0;
				if (length > 0) {
					char c = text.charAt(0);
					if (c == '+') {
						text = text.substring(1);
						length = text.length();
					} else if (c == '-') {
						i = 1;
					}
				}
				for (;i < length; i++) {
					char c = text.charAt(i);
					// Any non-digit, as in "3.7" or "1e3", sends the whole text to double parsing,
					// truncated toward zero. "3.7" gives 3, "1e10" saturates to Integer.MAX_VALUE,
					// and "NaN" gives 0.
					if (c > '9' || c < '0') {
						try {
							return (int) parseDoubleSafe(text);
						} catch (NumberFormatException ignored) {
							return defaultValue;
						}
					}
				}
				// Only optionally signed pure digits get here. "3000000000" is out of int range
				// and returns defaultValue.
				try {
					return Integer.parseInt(text);
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 安全解析 long（带快速路径优化）
	 */
	public static long parseLongOrDefault(@Nullable String text, long defaultValue) {
		if (text != null) {
			text = text.trim();
			int length = text.length();
			if (length != 0) {
				int i = 0;
				if (length > 0) {
					char c = text.charAt(0);
					if (c == '+') {
						text = text.substring(1);
						length = text.length();
					} else if (c == '-') {
						i = 1;
					}
				}
				for (;i < length; i++) {
					char c = text.charAt(i);
					// Same rules as the int version. A double keeps only 53 bits, so
					// "9007199254740993.0" becomes 9007199254740992.
					if (c > '9' || c < '0') {
						try {
							return (long) parseDoubleSafe(text);
						} catch (NumberFormatException ignored) {
							return defaultValue;
						}
					}
				}
				try {
					return Long.parseLong(text);
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 安全解析 double（处理特殊值）
	 */
	public static double parseDoubleSafe(@NonNull String str) throws NumberFormatException {
		// Null text passes equals and then makes Double.parseDouble throw NullPointerException.
		if (MIN_VALUE_STRING.equals(str)) {
			return Double.MIN_NORMAL;
		}
		return Double.parseDouble(str);
	}

	/**
	 * 快速解析 int（针对9位以内优化）
	 */
	public static int parseIntFast(@NonNull String str) {
		// str must be non-empty. At most nine digits, optionally after '-', are summed by hand,
		// since 999999999 fits an int. Longer text, '+' or any non-digit falls back to
		// Integer.parseInt, which throws on bad input.
		int i = 1;
		char digit = str.charAt(0);
		int length = str.length();
		boolean negative = digit == '-';
		if (negative) {
			if (length == 1 || length > 10) {
				return Integer.parseInt(str);
			}
			digit = str.charAt(1);
			i = 2;
		} else {
			if (length > 9) {
				return Integer.parseInt(str);
			}
		}
		if (digit <= '9' && digit >= '0') {
			int total = digit - '0';
			if (i < length) {
				int index = i + 1;
				digit = str.charAt(i);
				if (digit > '9' || digit < '0') {
					return Integer.parseInt(str);
				}
				total = total * 10 + (digit - '0');
				if (index < length) {
					i = index + 1;
					digit = str.charAt(index);
					if (digit > '9' || digit < '0') {
						return Integer.parseInt(str);
					}
					total = total * 10 + (digit - '0');
					if (i < length) {
						do {
							index = i + 1;
							digit = str.charAt(i);
							if (digit > '9' || digit < '0') {
								return Integer.parseInt(str);
							}
							total = total * 10 + (digit - '0');
							i = index;
						} while (index < length);
					}
				}
			}
			return (negative) ? -total : total;
		}
		return Integer.parseInt(str);
	}

	/**
	 * 快速解析数字片段 int
	 */
	public static int parseIntDigits(@NonNull char[] str, int start, int length) {
		// Nothing is validated: the chars must be '0'-'9' and length 1 to 9. Digits after the
		// ninth are ignored. {'0','4','2'} with start 1 and length 2 gives 42.
		int digit = str[start] - '0';
		int end = start + length;
		start++;
		if (start < end) {
			digit = digit * 10 + (str[start] - '0');
			start++;
			if (start < end) {
				digit = digit * 10 + (str[start] - '0');
				start++;
				if (start < end) {
					digit = digit * 10 + (str[start] - '0');
					start++;
					if (start < end) {
						digit = digit * 10 + (str[start] - '0');
						start++;
						if (start < end) {
							digit = digit * 10 + (str[start] - '0');
							start++;
							if (start < end) {
								digit = digit * 10 + (str[start] - '0');
								start++;
								if (start < end) {
									digit = digit * 10 + (str[start] - '0');
									start++;
									if (start < end) {
										digit = digit * 10 + (str[start] - '0');
									}
								}
							}
						}
					}
				}
			}
		}
		return digit;
	}

	/**
	 * 快速解析 Long
	 */
	public static long parseLongFast(@NonNull String str) {
		// The nine-char limit includes a '-' sign, so the result always fits the int fast path.
		if (str.length() <= 9) {
			return parseIntFast(str);
		}
		return Long.parseLong(str);
	}

	/**
	 * 快速解析数字片段 Long
	 */
	public static long parseLongDigits(@NonNull char[] str, int start, int length) {
		// length must be 10 to 18, so each part has 1 to 9 digits. For "12345678901", 12 *
		// 1000000000 + 345678901. The long constant makes the product long.
		int splitPoint = length - 9;
		int high = parseIntDigits(str, start, splitPoint);
		int low = parseIntDigits(str, start + splitPoint, 9);
		return high * NANOS_PER_SECOND + low;
	}

	/**
	 * 判断是否在 Long 范围内
	 */
	public static boolean isWithinLongLimit(@NonNull String s, boolean negative) {
		// s is an unsigned magnitude without leading zeros; padded text reports false.
		// Equal-length digit strings compare numerically char by char, and equality counts as
		// within. "9223372036854775808" is true only when negative.
		String limit = negative ? MIN_LONG_DIGITS : MAX_LONG_DIGITS;
		int limitLength = limit.length();
		int digits = s.length();
		if (digits < limitLength) {
			return true;
		} else if (digits > limitLength) {
			return false;
		}
		for (int i = 0; i < limitLength; i++) {
			char c = s.charAt(i);
			char limitChar = limit.charAt(i);
			int difference = c - limitChar;
			if (difference != 0) {
				return difference < 0;
			}
		}
		return true;
	}

	/**
	 * 判断子串是否在 Long 范围内
	 */
	public static boolean isWithinLongLimitChars(char[] s, int start, int length, boolean negative) {
		// Same comparison over s[start, start + length).
		String limit = negative ? MIN_LONG_DIGITS : MAX_LONG_DIGITS;
		int limitLength = limit.length();
		if (length < limitLength) {
			return true;
		} else if (length > limitLength) {
			return false;
		}
		for (int i = 0; i < limitLength; i++) {
			char c = s[start + i];
			char limitChar = limit.charAt(i);
			int difference = c - limitChar;
			if (difference != 0) {
				return difference < 0;
			}
		}
		return true;
	}
}
