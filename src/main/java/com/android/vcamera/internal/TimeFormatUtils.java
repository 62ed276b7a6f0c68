/*
 * Static helpers that turn millisecond spans and the current clock into short strings or second
 * counts, with one shared formatter for timestamp strings.
 */
package com.android.vcamera.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {
    /**
     * Uses the default locale and time zone; SS prints at least two millisecond digits, so 5 ms
     * becomes 05 and 123 ms stays 123.
     */
    private static SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmssSS");

    public static String formatElapsed(long start, long end) {
        long diff = end - start;
        // Only spans strictly above 1000 ms become whole seconds, truncated: 1999 gives 1 with the
        // seconds suffix, and exactly 1000 stays in milliseconds.
        return diff > 1000 ? (diff /= 1000) + "秒" : diff + "毫秒";
    }

    public static int elapsedSinceNow(long base) {
        try {
            String nowSeconds = String.valueOf(System.currentTimeMillis());
            // The first ten digits of the millisecond clock are the epoch seconds while the clock
            // has 13 digits, so base must be in seconds. Any exception returns -1.
            nowSeconds = nowSeconds.substring(0, 10);
            long current = ConvertUtils.toLong(nowSeconds);
            return (int) Math.abs(current - base);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Minutes are not capped at 59: 3,725,000 ms gives 62:05.
     */
    public static String formatMinutesSeconds(long millis) {
        return String.format(
                Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static String timestampNow() {
        return fileNameFormat.format(System.currentTimeMillis());
    }

    public static String prefixWithTimestamp(String prefix) {
        return prefix + fileNameFormat.format(System.currentTimeMillis());
    }
}
