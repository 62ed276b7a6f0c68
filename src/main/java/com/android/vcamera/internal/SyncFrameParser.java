package com.android.vcamera.internal;

import java.nio.Buffer;
import java.nio.ByteOrder;

/**
 * Assembles frames from a 5 KiB little-endian byte stream.
 */
public class SyncFrameParser extends DeviceChannel {

    public SyncFrameParser() {
        super(5 * 1024, ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Extracts every complete frame from the buffer and hands it on; incomplete data is kept
     * for the next call.
     */
    @Override
    protected void parseBuffer() {
        // At least the 2-byte header and the 2-byte length must be present.
        while (isRunning() && hasBytes(4)) {
            /* check if there is a valid header in buffer */
            boolean sosFound = false;
            ((Buffer) buffer).mark();
            int sos = buffer.position();
            while (buffer.remaining() > 4) {
                buffer.get();
                // Absolute read at sos, while position runs one byte ahead. A header in the last
                // four bytes is not matched in this pass.
                short hdr = buffer.getShort(sos);
                if (hdr == 0x3E24 || hdr == 0x3C24) {
                    sosFound = true;
                    break;
                }
                sos++;
            }
            // After a match, position is sos + 1; this moves it to sos + 2, where the length field
            // starts.
            buffer.get(); /* step past the header */

            if (!sosFound) {
                ((Buffer) buffer).reset();
                buffer.compact(); /* keep the data if sos is not found */
                return;
            }
            if (buffer.remaining() < 2) {
                ((Buffer) buffer).reset();
                buffer.compact(); /* the remaining data can't contain length info */
                return;
            }
            // Length counts payload only. The extra 6 bytes are the 2-byte header, the 2-byte
            // length and 2 trailing bytes. For example, a length field of 10 gives a 16-byte
            // frame.
            int len = (buffer.getShort() & 0xFFFF) + 6; /* total frame length */
            ((Buffer) buffer).position(buffer.position() - 4); /* put the position back to the start of frame */
            if (buffer.remaining() < len) {
                ((Buffer) buffer).reset();
                buffer.compact(); /* if frame data is not complete */
                return;
            }
            byte[] frame = new byte[len];
            buffer.get(frame);
            onFrame(frame);
        }
    }
}
