package com.android.vcamera.internal;

import java.util.Locale;

/**
 * Bitrate label text such as "512Kbps" or "99.9Mbps", and where its unit starts.
 */
public final class BitrateFormatter {

	private BitrateFormatter() {
	}

	/**
	 * Steps of 1000: below 1000 plain bps, then Kbps and Mbps with one decimal.
	 */
	public static String formatBitsPerSecond(long bitsPerSecond) {
		if (bitsPerSecond < 1000L) {
			return String.format(Locale.US, "%dbps", bitsPerSecond);
		}
		if (bitsPerSecond < 1000000L) {
			return String.format(Locale.US, "%.1fKbps", bitsPerSecond / 1000.0);
		}
		return String.format(Locale.US, "%.1fMbps", bitsPerSecond / 1000000.0);
	}

	/**
	 * Index of the first letter, or -1 when the text has none.
	 */
	public static int indexOfFirstLetter(String text) {
		if (text == null) {
			return -1;
		}
		for (int i = 0; i < text.length(); i++) {
			if (Character.isLetter(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}
}
