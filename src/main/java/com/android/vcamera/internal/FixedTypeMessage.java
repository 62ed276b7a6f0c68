/*
 * Presets type 8 and flags 24, and rejects parsed bytes whose type isn't 8.
 */
package com.android.vcamera.internal;

public class FixedTypeMessage extends ByteParseBase {

    public FixedTypeMessage() {
        setType((byte) 8);
        setFlags(24);
    }

    @Override
    public boolean parseFrom(byte[] bytes) {
        return super.parseFrom(bytes) && getType() == 8;
    }
}
