package com.android.vcamera.internal;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Formats bitrate labels so that the part from the split index on is drawn smaller and in the
 * given color.
 */
public final class BitrateTextFormatter {
	/**
	 * The unit part is drawn at about 85% of the base text size.
	 */
	private static final float TEXT_SCALE = 0.84615386F;

	private BitrateTextFormatter() {
	}

	/**
	 * Builds the formatted label; returns the text unchanged when there is no split index.
	 */
	public static CharSequence formatBitrateLabel(final String text, final int accentColor) {
		int splitIndex = BitrateFormatter.indexOfFirstLetter(text);

		// No split: the plain String comes back, not a Spannable.
		if(splitIndex < 0) {
			return text;
		}

		SpannableString spannable = new SpannableString(text);
		int end = text.length();
		// Both spans cover the split index through the end, so only the unit part shrinks and
		// changes color.
		spannable.setSpan(new RelativeSizeSpan(TEXT_SCALE), splitIndex, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(accentColor), splitIndex, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Measures the width of a formatted "99.9Mbps" label in the view's paint, plus the view's
	 * start and end padding.
	 *
	 * @param labelView view whose paint and padding are used
	 * @param accentColor color applied to the unit part of the label
	 * @return width in pixels
	 */
	public static int measureBitrateWidth(final TextView labelView, final int accentColor) {
		// Measured with the same spans as displayed labels, so the smaller unit text is included
		// in the width.
		final float longestWidth = Layout.getDesiredWidth(formatBitrateLabel("99.9Mbps", accentColor),
				labelView.getPaint());
		// ceil rounds up so fractional width is not lost. For example, 120.3 becomes 121 before
		// padding is added.
		return (int) Math.ceil(longestWidth) + labelView.getPaddingStart() + labelView.getPaddingEnd();
	}
}
