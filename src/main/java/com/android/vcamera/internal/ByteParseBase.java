/*
 * Accepts data only when the base header parses and its flags equal 0x18.
 */
package com.android.vcamera.internal;

/**
 * 数据解析
 */
public abstract class ByteParseBase extends PacketHeader {
    @Override
    public boolean parseFrom(byte[] data) {
        return super.parseFrom(data) && getFlags() == 0x18;
    }
}
