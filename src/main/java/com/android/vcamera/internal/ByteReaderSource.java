/*
 * Defines a byte-at-a-time reader over a buffer, with a stream-backed implementation used to
 * inspect the leading bytes of content for format detection. readByte serves bytes from the buffer
 * and calls fillBuffer once position reaches endOffset. fillBuffer appends one stream read into
 * the free tail of the buffer. reset rewinds to startOffset so the same bytes can be read again,
 * and createMatcher passes the bytes buffered so far, together with the stream, to a
 * ByteSourceMatcher.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.format.MatchStrength;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public interface ByteReaderSource {
    public byte readByte() throws IOException;
    public boolean fillBuffer() throws IOException;
    public void reset();

    /**
     * Helper class that implements efficient detection of
     * content stream content (based on first few bytes)
     */
    static class InputStreamByteReader implements ByteReaderSource {

        protected final InputStream inputStream;
        protected final byte[] buffer;
        protected final int startOffset;
        protected int position;
        protected int endOffset;

        public InputStreamByteReader(InputStream in, byte[] buf) {
            inputStream = in;
            buffer = buf;
            startOffset = 0;
            position = 0;
            endOffset = 0;
        }

        @Override
        public byte readByte() throws IOException {
            // When every buffered byte has been consumed, one more read is tried; if nothing
            // arrives, EOFException reports the bytes read so far and the buffer capacity.
            if (position >= endOffset) {
                if (!fillBuffer()) {
                    throw new EOFException("Failed auto-detect: could not read more than "+position
                            +" bytes (max buffer size: "+buffer.length+")");
                }
            }
            return buffer[position++];
        }

        @Override
        public boolean fillBuffer() throws IOException {
            if (position < endOffset) {
                return true;
            }
            if (inputStream == null) {
                return false;
            }
            // Only the space after position is filled, so a full buffer stops further reads and
            // detection is capped at buffer.length bytes.
            final int left = buffer.length - position;
            if (left < 1) {
                return false;
            }
            // A read returning 0 or -1 yields false; a positive count extends endOffset, e.g.
            // endOffset 0 and amount 16 gives 16 readable bytes.
            int amount = inputStream.read(buffer, position, left);
            if (amount > 0) {
                endOffset += amount;
                return true;
            }
            return false;
        }

        public ByteSourceMatcher createMatcher(JsonFactory match, MatchStrength matchStrength) {
            return new ByteSourceMatcher(inputStream, buffer, startOffset,
                    endOffset - startOffset, match, matchStrength);
        }
        @Override
        public void reset() {
            position = startOffset;
        }

        /**
         * Has no stream, and the whole array is already readable, so fillBuffer succeeds only
         * while unread bytes remain.
         */
        public InputStreamByteReader(byte[] inputDocument) {
            inputStream = null;
            buffer = inputDocument;
            startOffset = 0;
            endOffset = inputDocument.length;
        }

        /**
         * Reads only array[start, start+len); both reading and reset begin at start.
         */
        public InputStreamByteReader(byte[] inputDocument, int start, int len) {
            inputStream = null;
            buffer = inputDocument;
            position = start;
            startOffset = start;
            endOffset = start + len;
        }
    }
}
