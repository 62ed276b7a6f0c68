/*
 * Buffer of encoded data that is filled from char or byte arrays and drained into arrays, a
 * ByteBuffer or an OutputStream, and reports its size.
 */
package com.android.vcamera.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public interface EncodingBuffer {

    /**
     * The read and append methods take an array and a start offset and return an int; what that
     * int counts is left to implementations.
     */
    public int readChars(char[] dst, int offset);

    public int readBytes(byte[] dst, int offset);

    public int readBuffer(ByteBuffer buffer) throws IOException;

    public int appendChars(char[] input, int offset);
    public int appendBytes(byte[] input, int offset);


    public int writeCharsTo(OutputStream out) throws IOException;
    public int writeBytesTo(OutputStream out) throws IOException;
    public int writeBufferTo(ByteBuffer buffer) throws IOException;

    public byte [] getBytes();
    public byte [] toByteArray();

    public char [] toCharArray();
    public String getValue();

    int size();
}
