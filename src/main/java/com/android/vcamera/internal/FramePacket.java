/*
 * Holds a tag, a mode and a value. parseFrom reads them from a six-byte layout and toData writes
 * them back, passing the inherited isFlag() setting to the Bits conversions.
 */
package com.android.vcamera.internal;

import com.zhiyun.protocol.utils.Bits;

public class FramePacket extends FlaggedBody {

    private byte tag;
    private int mode;
    private int value;

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public byte getTag() {
        return tag;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean parseFrom(byte[] bytes) {
        // Shorter input returns false and leaves all three fields unchanged.
        if (bytes.length >= 6) {
            tag = (byte) (bytes[0] & 0xFF);
            Bits.toBytes(bytes[1], 2, isFlag());
            mode = com.zhiyun.protocol.utils.a.a(bytes[3], 0, bytes[2]);
            value = Bits.toInt(bytes[4], bytes[5], isFlag());
            return true;
        }
        return false;
    }

    @Override
    public byte[] toData() {

        // Clears bits 8 to 11 of the stored mode before encoding, and the field keeps that change.
        // For example, 0x0A35 becomes 0x0035.
        mode &= 0xf0ff;
        byte mode1 = (byte) com.zhiyun.protocol.utils.a.b(mode);
        com.zhiyun.protocol.utils.a.a(mode);
        byte empty = (byte) com.zhiyun.protocol.utils.a.c(mode);
        byte tag = this.tag;
        byte byte2 = Bits.toByte((byte) 1, (byte) 0, true, isFlag());
        byte[] value = Bits.toBytes(this.value, 2, isFlag());

        return new byte[]{
                tag, byte2,
                empty, mode1, value[0], value[1]
        };

    }
}
