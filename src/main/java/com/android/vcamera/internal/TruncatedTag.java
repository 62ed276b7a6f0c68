/*
 * Builds a tag made of the prefix CAP_ followed by at most the first 26 characters of the given
 * text.
 */
package com.android.vcamera.internal;

public final class TruncatedTag {
    public final String value;

    public TruncatedTag(String origin) {
        int mSize = origin.length();
        StringBuilder append = new StringBuilder("CAP_");
        // For example, a 30-character origin gives offset 4, so 26 characters are kept and the
        // value is 30 characters long. A 10-character origin gives offset −16 and is kept whole. A
        // null origin throws at length().
        int offset = mSize - 26;
        origin = append.append(offset > 0 ? origin.substring(0, 26) : origin).toString();
        this.value = origin;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
