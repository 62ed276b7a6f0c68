/*
 * Packet header fixed to flags 24 and little-endian order; its parse succeeds only when the base
 * parse succeeds and the parsed flags equal 24.
 */
package com.android.vcamera.internal;

public class Version24Message extends PacketHeader {
    public Version24Message() {
        setFlags(24);
        setBigEndian(false);
    }

    @Override
    public boolean parseFrom(byte[] computerData) {
        return super.parseFrom(computerData) && getFlags() == 24;
    }
}
