/*
 * Converts non-negative longs to and from a 64-symbol positional notation and builds IDs from the
 * current time in milliseconds. The last timestamp string and a counter are static state shared by
 * every nextId call.
 */
package com.android.vcamera.internal;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TimeIdCodec {

    private static char[] ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_"
                    .toCharArray();
    private static int BASE = ALPHABET.length;
    private static String lastTimestamp;
    private static int counter = 0;
    private static Map<Character, Integer> valueIndex = new HashMap<>(BASE);

    static
    {
        for (int i = 0; i < BASE; i++)
        {
            valueIndex.put(ALPHABET[i], i);
        }
    }

    private TimeIdCodec()
    {

    }

    public static long decode(String sequence)
    {
        char[] charArray = sequence.toCharArray();
        long value = 0;
        for (char c : charArray)
        {
            // Horner's rule: "1a" gives 1 * 64 + 36 = 100. A char outside the alphabet makes get
            // return null, and unboxing it throws NullPointerException.
            value = value * BASE + valueIndex.get(c);
        }
        return value;
    }

    /**
     * 将long 型变量 值 转换成64进制
     */
    public static String encode(long value)
    {
        StringBuilder sbr = new StringBuilder();
        do
        {
            // Digits are prepended from least significant upward. Zero still yields "0" because
            // the loop body runs once before the test.
            sbr.insert(0, ALPHABET[(int) (value % BASE)]);
            value = value / BASE;
        } while (value > 0);
        return sbr.toString();
    }

    public static String nextId()
    {
        String timeStamp = encode(new Date().getTime());
        // Repeats within the same millisecond get a suffix, ".0" then ".1". A new millisecond
        // resets the counter and returns the bare timestamp.
        if (!timeStamp.equals(lastTimestamp))
        {
            counter = 0;
            lastTimestamp = timeStamp;
            return timeStamp;
        }
        else
        {
            return timeStamp + "." + encode(counter++);
        }
    }
}
