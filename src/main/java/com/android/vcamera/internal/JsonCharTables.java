package com.android.vcamera.internal;

import java.util.Arrays;

/**
 * Helper class used for storing pre-generated character type
 * lookup tables we need for parsing and output encoding.
 */
public final class JsonCharTables {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * The same hex digits as ASCII bytes, in the same order as HEX_CHARS.
     */
    private static final byte[] HEX_BYTES;
    static {
        final int len = HEX_CHARS.length;
        HEX_BYTES = new byte[len];
        for (int i = 0; i < len; ++i) {
            HEX_BYTES[i] = (byte) HEX_CHARS[i];
        }
    }

    /**
     * Input character codes: control characters (below 32) are -1,
     * quote and backslash are 1, everything else is 0.
     */
    static final int[] INPUT_CODES;

    static {
        // Static blocks run in source order. This block also assigns UTF8_CODES, which the
        // WRITE_ESCAPES block reads later, so the blocks must stay in this order.
        final int[] table = new int[256];
        // anything below 32 (space) is marked as invalid
        for (int i = 0; i < 32; ++i) {
            table[i] = -1;
        }
        table['"'] = 1;
        table['\\'] = 1;
        INPUT_CODES = table;
        // A copy, so the UTF-8 entries do not alter INPUT_CODES.
        final int[] utf8Table = new int[INPUT_CODES.length];
        System.arraycopy(INPUT_CODES, 0, utf8Table, 0, INPUT_CODES.length);
        // Lead bytes map to their sequence length, for example 0xC3 to 2, 0xE2 to 3 and 0xF0 to 4.
        // Continuation bytes such as 0x80, and 0xF8 upward, map to -1.
        for (int i = 128; i < 256; ++i) {
            int v;
            if ((i & 0xE0) == 0xC0) { // 2-byte UTF-8
                v = 2;
            } else if ((i & 0xF0) == 0xE0) { // 3-byte UTF-8
                v = 3;
            } else if ((i & 0xF8) == 0xF0) { // 4-byte UTF-8
                v = 4;
            } else {
                v = -1;
            }
            utf8Table[i] = v;
        }
        UTF8_CODES = utf8Table;
    }

    /**
     * Table that determines legal Unquoted Name characters: ones that do NOT
     * need quoting.
     */
    static final int[] NAME_CODES;

    static {
        final int[] table = new int[256];
        Arrays.fill(table, -1);
        // Starts at 33, so space and control characters stay -1.
        for (int i = 33; i < 256; ++i) {
            if (Character.isJavaIdentifierPart((char) i)) {
                table[i] = 0;
            }
        }
        // These are allowed unquoted as well
        table['@'] = 0;
        table['#'] = 0;
        table['*'] = 0;
        table['-'] = 0;
        table['+'] = 0;

        NAME_CODES = table;
    }

    /**
     * Copy of {@link #NAME_CODES}.
     */
    static final int[] NAME_ESCAPES;

    /**
     * UTF-8 lead byte codes for the upper half, with control characters marked
     * invalid except tab, and line feed, carriage return and '*' mapped to themselves.
     */
    static final int[] WRITE_ESCAPES;

    static {
        final int[] table = new int[256];
        // Depends on NAME_CODES, so this block must run after the one that builds it.
        System.arraycopy(NAME_CODES, 0, table, 0, NAME_CODES.length);
        Arrays.fill(table, 128, 128, 0);
        NAME_ESCAPES = table;
    }

    /**
     * {@link #INPUT_CODES} extended with the byte count of UTF-8 multi-byte sequences
     * for lead bytes, and -1 for other bytes above 127.
     */
    static final int[] UTF8_CODES;

    static {
        final int[] table = new int[256];
        // Only the upper half is copied from UTF8_CODES; the lower half starts at 0 before the
        // overrides below.
        System.arraycopy(UTF8_CODES, 128, table, 128, 128);
        Arrays.fill(table, 0, 32, -1);
        table['\t'] = 0;
        table['\n'] = '\n';
        table['\r'] = '\r';
        table['*'] = '*';
        WRITE_ESCAPES = table;
    }

    //  0 : straight output
    // -1 : escape as \\u00XX
    // positive: character to use after backslash
    //
    final static int[] ESCAPES;
    static {
        // Only 128 entries, so callers must check c < length before indexing, as appendEscaped
        // does.
        final int[] table = new int[128];
        // Control chars are not allowed unescaped
        for (int i = 0; i < 32; ++i) {
            table[i] = -1;
        }
        // Also, escape the ones we must:
        table['"'] = '"';
        table['\\'] = '\\';
        // These overwrite the -1 set in the loop above, so they must come after it.
        table[0x08] = 'b';
        table[0x09] = 't';
        table[0x0C] = 'f';
        table[0x0A] = 'n';
        table[0x0D] = 'r';
        ESCAPES = table;
    }

    final static int[] ASCII_HEX_VALUES;

    static {
        final int[] table = new int[128];
        Arrays.fill(table, -1);
        // For example, '7' maps to 7, 'a' and 'A' to 10, 'F' to 15, and 'g' to -1.
        for (int i = 0; i < 10; ++i) {
            table[i + '0'] = i;
        }
        for (int i = 0; i < 6; ++i) {
            table[i + 'a'] = 10 + i;
            table[i + 'A'] = 10 + i;
        }
        ASCII_HEX_VALUES = table;
    }
    public static int lookupAscii(int ch) {
        // ch must be non-negative; values above 127 return -1 without indexing the table.
        return (ch > 127) ? -1 : ASCII_HEX_VALUES[ch];
    }

    public static byte[] getHexBytes() {
        // Returns a clone, so callers cannot change the shared hex table.
        return HEX_BYTES.clone();
    }

    public static char[] getHexChars() {
        return HEX_CHARS.clone();
    }

    public static int[] getEscapeTable() {
        // Returns the shared array; a caller that writes to it changes it for every user.
        return ESCAPES;
    }

    public static int[] getWriteEscapeTable() {
        return WRITE_ESCAPES;
    }

    public static int[] getInputCodeTable() {
        return INPUT_CODES;
    }

    public static int[] getNameCodeTable() {
        return NAME_CODES;
    }

    public static int[] getUtf8CodeTable() {
        return UTF8_CODES;
    }

    public static int[] getNameEscapeTable() {
        return NAME_ESCAPES;
    }
    public static void appendEscaped(StringBuilder sb, String text) {
        final int[] escCodes = getEscapeTable();
        final int escCodeCount = escCodes.length;
        int inPtr = 0;
        final int inputLen = text.length();

        while (inPtr < inputLen) {
            // Copies a run of characters that need no escaping and returns once the input ends.
            do {
                char c = text.charAt(inPtr);
                if (c >= escCodeCount || escCodes[c] == 0) {
                    sb.append(c);
                    if (++inPtr >= inputLen) {
                        return;
                    }
                    continue;
                }
                break;
            } while (true);

            sb.append('\\');

            char c = text.charAt(inPtr++);
            int escCode = escCodes[c];
            if (escCode < 0) {
                sb.append('u');
                sb.append('0');
                sb.append('0');
                sb.append(HEX_CHARS[c >> 4]);
                sb.append(HEX_CHARS[c & 0xF]);
            } else {
                sb.append((char) escCode);
            }
        }
    }
}
