package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper around an {@link InputStream} that inserts a minimal EXIF segment to inject an
 * orientation tag into the inputstream. This class only supports JPEGs.
 */
public final class ExifOrientationStream extends FilterInputStream {
    private static final byte[] EXIF_HEADER = new byte[] {
        (byte) 0xFF, (byte) 0xE1, // Segment identifier
        (byte) 0, (byte) 0x1C, // Segment length (28 bytes)
        'E', 'x', 'i', 'f', 0, 0, // Exif header
        'M', 'M', 0, 0, 0, 0, 0, 8, // Incipit header
        0, 1, // num entries
        0x01, 0x12, // tag
        0, 2, // type
        0, 0, 0, 1, // num values
        0, // number
    };
    private static final int EXIF_HEADER_LENGTH = EXIF_HEADER.length;
    private static final int HEADER_PREFIX_LENGTH = 2; // JPEG start of image marker (0xFFD8)
    // HEADER_PREFIX_LENGTH is the length of the standard 2 byte JPEG SOI header. The EXIF header
    // follows that prefix, so we have to skip over it.
    private static final int HEADER_TOTAL_LENGTH =
        HEADER_PREFIX_LENGTH + EXIF_HEADER_LENGTH;
    private final byte orientation;
    private int bytesRead;

    public ExifOrientationStream(InputStream inputStream, int orientation) {
        super(inputStream);
        // Only -1 through 8 are accepted; the value is stored as a single byte.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    /**
     * The position lives in bytesRead, which can't move back, so mark and reset are refused.
     */
    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Output layout: bytes 0-1 come from the source (SOI), bytes 2-30 are EXIF_HEADER (29 bytes),
     * byte 31 is the orientation, and from byte 32 on the source continues.
     */
    @Override
    public int read() throws IOException {
        final int result;
        if (bytesRead >= HEADER_PREFIX_LENGTH && bytesRead <= HEADER_TOTAL_LENGTH) {
            if (bytesRead == HEADER_TOTAL_LENGTH) {
                result = orientation;
            } else {
                result = EXIF_HEADER[bytesRead - HEADER_PREFIX_LENGTH] & 0xFF;
            }
        } else {
            result = super.read();
        }

        // End of stream does not advance the position.
        if (result != -1) {
            bytesRead++;
        }

        return result;
    }

    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            // Skipped bytes count as read. They are taken from the source even while the position
            // is inside the injected region.
            bytesRead += skipped;
        }
        return skipped;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        final int read;
        // Each call returns bytes from one region only, so a read can return fewer than byteCount
        // before the end.
        if (bytesRead > HEADER_TOTAL_LENGTH) {
            read = super.read(buffer, byteOffset, byteCount);
        } else if (bytesRead == HEADER_TOTAL_LENGTH) {
            // The orientation byte is always returned alone, as a one-byte read.
            buffer[byteOffset] = orientation;
            read = 1;
        } else if (bytesRead < HEADER_PREFIX_LENGTH) {
            // Stops at the end of the SOI so source bytes never overlap the injected header.
            read = super.read(buffer, byteOffset, HEADER_PREFIX_LENGTH - bytesRead);
        } else {
            // Copies from the header at the current offset, limited both by what is left of it and
            // by byteCount.
            read = Math.min(HEADER_TOTAL_LENGTH - bytesRead, byteCount);
            System.arraycopy(EXIF_HEADER, bytesRead - HEADER_PREFIX_LENGTH, buffer, byteOffset,
                read);
        }

        if (read > 0) {
            bytesRead += read;
        }

        return read;
    }
}
