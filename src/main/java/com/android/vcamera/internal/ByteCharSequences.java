/*
 * Helpers that expose byte arrays as CharSequence views and compare or check CharSequence content
 * character by character.
 */
package com.android.vcamera.internal;

public class ByteCharSequences {
    public static CharSequence wrap(byte[] value) {
        return new ByteArrayCharSequence(value);
    }

    public static CharSequence wrapRange(byte[] value, int fromIndex, int toIndex) {
        // Rejects ranges outside [0, length] or with fromIndex past toIndex before building the
        // slice; an empty range such as 3..3 passes.
        checkBounds(fromIndex, toIndex, value.length);
        return new ByteSliceSequence(value, fromIndex, toIndex);
    }

    public static int compareIgnoreCase(CharSequence a, CharSequence b) {
        int fa = a.length();
        int fb = b.length();
        int f = Math.min(fa, fb);

        // Both sequences advance together and each char is lowercased before comparing, so "abc"
        // against "ABD" returns 'c' - 'd' = -1.
        for (int i = 0, j = 0; i < f; i++, j++) {
            int ca = Character.toLowerCase(a.charAt(i));
            int cb = Character.toLowerCase(b.charAt(j));
            if (ca == cb) {
                continue;
            }
            return ca - cb;
        }
        // When all shared chars match, the shorter sequence sorts first: "ab" against "ABC" gives
        // 2 - 3 = -1.
        return fa - fb;
    }

    public static boolean contentEquals(CharSequence a, CharSequence b) {
        if (a.length() != b.length()) return false;

        for (int i = 0, limit = a.length(); i < limit; i++) {
            if (a.charAt(i) != b.charAt(i)) return false;
        }

        return true;
    }

    static void checkBounds(int start, int end, int length) {
        if (start < 0) throw new IndexOutOfBoundsException();
        if (end < 0) throw new IndexOutOfBoundsException();
        if (end > length) throw new IndexOutOfBoundsException();
        if (start > end) throw new IndexOutOfBoundsException();
    }
}
