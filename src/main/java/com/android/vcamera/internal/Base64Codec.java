/*
 * Decodes and encodes standard Base64 using two static lookup tables, which are filled once at
 * class load and only read after that. The three plain decoders (String, byte[], char[]) count
 * alphabet symbols, return null when that count is not a multiple of four, and skip any other
 * character while packing each four symbols into three bytes. The three MIME decoders work
 * differently: they trim non-alphabet characters at both ends and assume a two-character line
 * break after every 76 symbols. The encoders write four characters per three bytes, with '='
 * padding and an optional CR LF every 76 characters.
 */
package com.android.vcamera.internal;

import java.util.Arrays;

public class Base64Codec
{

    /**
     * Indexed by a 6-bit value 0..63 in the standard Base64 order.
     */
    private static final char[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();
    /**
     * Maps a character code below 256 to its 6-bit value, or to -1 for anything outside the
     * alphabet, so it can be indexed by a char or by a byte masked to 0..255.
     */
    private static final int[] DECODE_TABLE = new int[256];

    static
    {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ENCODE_TABLE.length; i < iS; i++)
        {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
        // '=' maps to 0, so padding passes the symbol count and adds zero bits when packed. The
        // padding scans tell it apart from 'A', which also maps to 0, by comparing the character
        // itself.
        DECODE_TABLE['='] = 0;
    }

    public static final byte[] decodeString(String string)
    {
        // A null or empty string yields an empty array. Null is returned only when the symbol
        // count fails below.
        int len = string != null ? string.length() : 0;

        if (len == 0)
        {
            return new byte[0];
        }

        // sl ends as the number of alphabet characters, '=' included, so line breaks or other
        // separators anywhere in the input are tolerated. Each char indexes the 256-entry table
        // directly, so the input is expected to hold only chars below 256.
        int sl = len;
        int i = 0;
        while (i < len)
        {
            if (DECODE_TABLE[string.charAt(i)] < 0)
            {
                sl--;
            }
            i++;
        }

        // Six symbols, for example, give 6 % 4 = 2 and the method returns null.
        if (sl % 4 != 0)
        {
            return null;
        }
        int padding = 0;
        // Walks back from the end over entries whose table value is at most 0 (separators, '=' and
        // 'A') and counts only the real '=' characters. It stops at the first other symbol or when
        // i reaches 1.
        for (i = len; i > 1 && DECODE_TABLE[string.charAt(--i)] <= 0;)
        {
            if (string.charAt(i) == '=')
            {
                padding++;
            }
        }

        // Each symbol carries 6 bits. A single four-symbol group ending in one '=' gives sl 4 and
        // padding 1, so (24 >> 3) - 1 = 2 bytes.
        int decodedLength = (sl * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int d = 0;

        // The loop ends on d rather than p, so the zero bits from '=' are never written out.
        for (int p = 0, n = decodedLength; d < n;)
        {
            int pack = 0;
            // The first symbol lands in bits 23..18. On a non-alphabet character, --j and k += 6
            // undo the loop step, so the next character fills the same slot.
            for (int j = 0, k = 18; j < 4; ++j, k -= 6)
            {
                int c = DECODE_TABLE[string.charAt(p++)];
                if (c >= 0)
                {
                    pack |= c << k;
                }
                else
                {
                    --j;
                    k += 6;
                }
            }

            // Bytes are taken from the high end of the 24-bit group. Writing stops as soon as
            // decodedLength is reached.
            decoded[d++] = (byte) (pack >> 16);
            if (d < n)
            {
                decoded[d++] = (byte) (pack >> 8);
                if (d < n)
                {
                    decoded[d++] = (byte) pack;
                }
            }
        }
        return decoded;
    }

    public static final byte[] decodeBytes(byte[] string)
    {
        // There is no null or empty guard here. An empty array gives sl 0, passes the count check
        // and returns an empty array.
        final int len = string.length;

        int sl = len;
        int i = 0;
        while (i < len)
        {
            // Masking with 0xFF makes negative bytes index entries 128..255 instead of a negative
            // position.
            if (DECODE_TABLE[string[i] & 0x00FF] < 0)
            {
                sl--;
            }
            i++;
        }

        if (sl % 4 != 0)
        {
            return null;
        }
        int padding = 0;
        for (i = len; i > 1 && DECODE_TABLE[string[--i] & 0x00FF] <= 0;)
        {
            if (string[i] == '=')
            {
                padding++;
            }
        }

        int decodedLength = (sl * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int d = 0;

        for (int p = 0, n = decodedLength; d < n;)
        {
            int pack = 0;
            for (int j = 0, k = 18; j < 4; ++j, k -= 6)
            {
                int c = DECODE_TABLE[string[p++] & 0x00FF];
                if (c >= 0)
                {
                    pack |= c << k;
                }
                else
                {
                    --j;
                    k += 6;
                }
            }

            decoded[d++] = (byte) (pack >> 16);
            if (d < n)
            {
                decoded[d++] = (byte) (pack >> 8);
                if (d < n)
                {
                    decoded[d++] = (byte) pack;
                }
            }
        }
        return decoded;
    }

    public static final byte[] decodeChars(char string[])
    {
        // Same steps as decodeString over a char array. A null or empty array yields an empty
        // result.
        int len = string != null ? string.length : 0;

        if (len == 0)
        {
            return new byte[0];
        }

        int sl = len;
        int i = 0;
        while (i < len)
        {
            if (DECODE_TABLE[string[i]] < 0)
            {
                sl--;
            }
            i++;
        }

        if (sl % 4 != 0)
        {
            return null;
        }
        int padding = 0;
        for (i = len; i > 1 && DECODE_TABLE[string[--i]] <= 0;)
        {
            if (string[i] == '=')
            {
                padding++;
            }
        }

        int decodedLength = (sl * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int d = 0;

        for (int p = 0, n = decodedLength; d < n;)
        {
            int pack = 0;
            for (int j = 0, k = 18; j < 4; ++j, k -= 6)
            {
                int c = DECODE_TABLE[string[p++]];
                if (c >= 0)
                {
                    pack |= c << k;
                }
                else
                {
                    --j;
                    k += 6;
                }
            }

            decoded[d++] = (byte) (pack >> 16);
            if (d < n)
            {
                decoded[d++] = (byte) (pack >> 8);
                if (d < n)
                {
                    decoded[d++] = (byte) pack;
                }
            }
        }
        return decoded;
    }

    public static final byte[] decodeMimeString(String string)
    {
        // There is no null guard and no symbol-count check, so this decoder never returns null.
        int len = string.length();

        if (len == 0)
        {
            return new byte[0];
        }

        int offset;
        // offset moves to the first alphabet character, and len, now an inclusive index, moves
        // back to the last one, so separators at either end are ignored.
        for (offset = 0, len = len - 1; offset < len
                && DECODE_TABLE[string.charAt(offset) & 0x00FF] < 0; offset++)
        {
            ;
        }
        while (len > 0 && DECODE_TABLE[string.charAt(len) & 0x00FF] < 0)
        {
            len--;
        }

        int padding = 0;
        // Up to two '=' are counted by checking the last alphabet character and the one before it.
        if (string.charAt(len) == '=')
        {
            padding++;
            if (string.charAt(len - padding) == '=')
            {
                padding++;
            }
        }

        // wsc estimates how many line-break characters lie inside the trimmed text. It is non-zero
        // only when the input is longer than 76 chars and has '\r' at index 76. Example: 76
        // symbols, CR LF, then 4 symbols gives sl 82, and 82 / 78 = 1 pair doubled to 2, leaving
        // 80 symbols and 60 bytes.
        int sl = len - offset + 1;
        int wsc = 0;
        if (string.length() > 76)
        {
            if (string.charAt(76) == '\r')
            {
                wsc = sl / 78;
            }
            wsc <<= 1;
        }

        int decodedLength = ((sl - wsc) * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int i = offset;
        int d = 0;
        // l is the number of bytes covered by whole three-byte groups. Each group reads exactly
        // four chars with no skipping, so separators may only appear where the 76-char rule
        // expects them.
        int l = decodedLength / 3 * 3;
        for (int n = 0; d < l;)
        {
            int pack = DECODE_TABLE[string.charAt(i)] << 18;
            pack |= DECODE_TABLE[string.charAt(1 + i)] << 12;
            pack |= DECODE_TABLE[string.charAt(2 + i)] << 6;
            pack |= DECODE_TABLE[string.charAt(3 + i)];

            decoded[d] = (byte) (pack >> 16);
            decoded[1 + d] = (byte) (pack >> 8);
            decoded[2 + d] = (byte) pack;

            i += 4;

            // When breaks are expected, i jumps over two characters after every 19 groups (76
            // symbols).
            if (wsc > 0)
            {
                n++;
                if (n == 76 / 4)
                {
                    n = 0;
                    i += 2;
                }
            }

            d += 3;
        }

        // Leftover 1 or 2 bytes come from the last group without its '='. With one '=', 3 symbols
        // are packed at shifts 18, 12 and 6, and 2 bytes are taken from bits 16 and 8.
        l = decodedLength - l;
        if (l > 0)
        {
            int pack = 0;
            for (int k = 18; i <= len - padding; k -= 6, ++i)
            {
                pack |= DECODE_TABLE[string.charAt(i)] << k;
            }

            for (int k = 16; d < decodedLength; d++, k -= 8)
            {
                decoded[d] = (byte) (pack >> k);
            }
        }
        return decoded;
    }

    public static final byte[] decodeMimeBytes(byte[] string)
    {
        // Byte version of decodeMimeString. Only the trimming scans mask with 0xFF; the packing
        // steps index the table with the raw byte, so the symbols are expected in 0..127.
        int len = string.length;

        if (len == 0)
        {
            return new byte[0];
        }

        int offset;
        for (offset = 0, len = len - 1; offset < len
                && DECODE_TABLE[string[offset] & 0x00FF] < 0; offset++)
        {
            ;
        }
        while (len > 0 && DECODE_TABLE[string[len] & 0x00FF] < 0)
        {
            len--;
        }

        int padding = 0;
        if (string[len] == '=')
        {
            padding++;
            if (string[len - padding] == '=')
            {
                padding++;
            }
        }

        int sl = len - offset + 1;
        int wsc = 0;
        if (string.length > 76)
        {
            if (string[76] == '\r')
            {
                wsc = sl / 78;
            }
            wsc <<= 1;
        }

        int decodedLength = ((sl - wsc) * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int i = offset;
        int d = 0;
        int l = decodedLength / 3 * 3;
        for (int n = 0; d < l;)
        {
            int pack = DECODE_TABLE[string[i]] << 18;
            pack |= DECODE_TABLE[string[1 + i]] << 12;
            pack |= DECODE_TABLE[string[2 + i]] << 6;
            pack |= DECODE_TABLE[string[3 + i]];

            decoded[d] = (byte) (pack >> 16);
            decoded[1 + d] = (byte) (pack >> 8);
            decoded[2 + d] = (byte) pack;

            i += 4;

            if (wsc > 0)
            {
                n++;
                if (n == 76 / 4)
                {
                    n = 0;
                    i += 2;
                }
            }

            d += 3;
        }

        l = decodedLength - l;
        if (l > 0)
        {
            int pack = 0;
            for (int k = 18; i <= len - padding; k -= 6, i++)
            {
                pack |= DECODE_TABLE[string[i]] << k;
            }

            for (int k = 16; d < decodedLength; d++, k -= 8)
            {
                decoded[d] = (byte) (pack >> k);
            }
        }
        return decoded;
    }

    public static final byte[] decodeMimeChars(char[] string)
    {
        // Char-array version of decodeMimeString, with the same 76-symbol line assumption.
        int len = string.length;

        if (len == 0)
        {
            return new byte[0];
        }

        int offset;
        for (offset = 0, len = len - 1; offset < len
                && DECODE_TABLE[string[offset]] < 0; offset++)
        {
            ;
        }
        while (len > 0 && DECODE_TABLE[string[len]] < 0)
        {
            len--;
        }

        int padding = 0;
        if (string[len] == '=')
        {
            padding++;
            if (string[len - padding] == '=')
            {
                padding++;
            }
        }

        int sl = len - offset + 1;
        int wsc = 0;
        if (string.length > 76)
        {
            if (string[76] == '\r')
            {
                wsc = sl / 78;
            }
            wsc <<= 1;
        }

        int decodedLength = ((sl - wsc) * 6 >> 3) - padding;
        byte[] decoded = new byte[decodedLength];
        int i = offset;
        int d = 0;
        int l = decodedLength / 3 * 3;
        for (int n = 0; d < l;)
        {
            int pack = DECODE_TABLE[string[i]] << 18;
            pack |= DECODE_TABLE[string[1 + i]] << 12;
            pack |= DECODE_TABLE[string[2 + i]] << 6;
            pack |= DECODE_TABLE[string[3 + i]];

            decoded[d] = (byte) (pack >> 16);
            decoded[1 + d] = (byte) (pack >> 8);
            decoded[2 + d] = (byte) pack;

            i += 4;

            if (wsc > 0)
            {
                n++;
                if (n == 76 / 4)
                {
                    n = 0;
                    i += 2;
                }
            }

            d += 3;
        }

        l = decodedLength - l;
        if (l > 0)
        {
            int pack = 0;
            for (int k = 18; i <= len - padding; k -= 6, i++)
            {
                pack |= DECODE_TABLE[string[i]] << k;
            }

            for (int k = 16; d < decodedLength; d++, k -= 8)
            {
                decoded[d] = (byte) (pack >> k);
            }
        }
        return decoded;
    }

    public static final byte[] encodeToBytes(byte[] array, boolean addNewLines)
    {
        // A null or empty array yields an empty result.
        int len = array != null ? array.length : 0;

        if (len == 0)
        {
            return new byte[0];
        }

        int fullGroupsLength = len / 3 * 3;
        // Four chars per started three-byte group, so len 4 gives ((4 - 1) / 3 + 1) * 4 = 8.
        int encodedLength = ((len - 1) / 3 + 1) << 2;
        if (addNewLines)
        {
            // Adds two chars for each full 76-char line that is followed by more output. 57 bytes
            // give 76 chars and no break; 58 bytes give 80 + ((80 - 1) / 76) * 2 = 82.
            encodedLength += (((encodedLength - 1) / 76) << 1);
        }
        byte[] encoded = new byte[encodedLength];

        int d = 0;
        for (int i = 0, r = 0; d < fullGroupsLength;)
        {
            // Three bytes, each masked to 0..255, are packed big-endian into 24 bits and split
            // into four 6-bit indexes.
            int pack = (array[d++] & 0xFF) << 16 | (array[d++] & 0xFF) << 8
                    | (array[d++] & 0xFF);

            encoded[i++] = (byte) ENCODE_TABLE[(pack >>> 18) & 0x3F];
            encoded[i++] = (byte) ENCODE_TABLE[(pack >>> 12) & 0x3F];
            encoded[i++] = (byte) ENCODE_TABLE[(pack >>> 6) & 0x3F];
            encoded[i++] = (byte) ENCODE_TABLE[pack & 0x3F];

            // A CR LF goes in after every 19 groups (76 chars). The i < encodedLength - 2 check
            // keeps a break off the very end, matching the count above.
            if (addNewLines && ++r == 19 && i < encodedLength - 2)
            {
                encoded[i++] = '\r';
                encoded[i++] = '\n';
                r = 0;
            }
        }

        // d is reused as the number of leftover bytes: 0, 1 or 2.
        d = len - fullGroupsLength;
        if (d > 0)
        {
            // One leftover byte fills bits 17..10, and a second fills bits 9..2, ready to be split
            // into three 6-bit fields. The last four output slots are then written from the end of
            // the array.
            int pack = (array[fullGroupsLength] & 0xFF) << 10 | (d == 2 ? (array[len - 1] & 0xFF) << 2 : 0);

            encoded[encodedLength - 4] = (byte) ENCODE_TABLE[pack >> 12];
            encoded[encodedLength - 3] = (byte) ENCODE_TABLE[(pack >>> 6) & 0x3F];
            // With one leftover byte, both of the last two chars are '='; with two, only the last.
            // For len 4 the output is 4 chars, then 2 data chars, then "==".
            encoded[encodedLength - 2] = d == 2 ? (byte) ENCODE_TABLE[pack & 0x3F] : (byte) '=';
            // The decrement only addresses the last slot; the array size does not change.
            encodedLength--;
            encoded[encodedLength] = '=';
        }
        return encoded;
    }

    /**
     * Same layout as encodeToBytes, but stores the table chars directly.
     */
    public static final char[] encodeToChars(byte[] array, boolean addNewLines)
    {
        int len = array != null ? array.length : 0;

        if (len == 0)
        {
            return new char[0];
        }

        int fullGroupsLength = len / 3 * 3;
        int encodedLength = ((len - 1) / 3 + 1) << 2;
        if (addNewLines)
        {
            encodedLength += (((encodedLength - 1) / 76) << 1);
        }
        char[] encoded = new char[encodedLength];

        int d = 0;
        for (int i = 0, r = 0; d < fullGroupsLength;)
        {
            int pack = (array[d++] & 0xFF) << 16 | (array[d++] & 0xFF) << 8
                    | (array[d++] & 0xFF);

            encoded[i++] = ENCODE_TABLE[(pack >>> 18) & 0x3F];
            encoded[i++] = ENCODE_TABLE[(pack >>> 12) & 0x3F];
            encoded[i++] = ENCODE_TABLE[(pack >>> 6) & 0x3F];
            encoded[i++] = ENCODE_TABLE[pack & 0x3F];

            if (addNewLines && ++r == 19 && i < encodedLength - 2)
            {
                encoded[i++] = '\r';
                encoded[i++] = '\n';
                r = 0;
            }
        }

        d = len - fullGroupsLength;
        if (d > 0)
        {
            int pack = (array[fullGroupsLength] & 0xFF) << 10 | (d == 2 ? (array[len - 1] & 0xFF) << 2 : 0);

            encoded[encodedLength - 4] = ENCODE_TABLE[pack >> 12];
            encoded[encodedLength - 3] = ENCODE_TABLE[(pack >>> 6) & 0x3F];
            encoded[encodedLength - 2] = d == 2 ? ENCODE_TABLE[pack & 0x3F] : '=';
            encodedLength--;
            encoded[encodedLength] = '=';
        }
        return encoded;
    }

    public static final String encodeToString(byte[] array, boolean addNewLines)
    {
        // The string carries the same CR LF breaks as the char output when addNewLines is true.
        return new String(encodeToChars(array, addNewLines));
    }
}
