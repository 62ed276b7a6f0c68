/*
 * Implements a Writer that forwards each write and append call to one TextBuffer built from the
 * given BufferRecycler; takeContents reads the collected text out as a String.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.util.BufferRecycler;
import com.fasterxml.jackson.core.util.TextBuffer;

import java.io.Writer;

/**
 * {@link Writer} backed by a recycled text buffer.
 *
 * <p>Keeps content only until {@link #takeContents()} is called; after that the buffer
 * is released.
 */
public final class RecycledBufferWriter extends Writer {
    protected final TextBuffer buffer;

    public RecycledBufferWriter(BufferRecycler br) {
        buffer = new TextBuffer(br);
    }

    /**
     * Takes the String through j first and only then calls v, keeping this read-then-release
     * order.
     */
    public String takeContents() {
        String str = buffer.j();
        buffer.v();
        return str;
    }

    /**
     * Nothing is held open or queued, so close and flush do nothing and later writes still reach
     * the buffer.
     */
    public void close() {}

    public void flush() {}

    public void write(char[] cbuf) {
        buffer.d(cbuf, 0, cbuf.length);
    }

    public void write(char[] cbuf, int off, int len) {
        buffer.d(cbuf, off, len);
    }

    /**
     * The int is narrowed to char, keeping its low 16 bits; e.g. 0x10041 is written as 'A'.
     */
    public void write(int c) {
        buffer.b((char) c);
    }

    public Writer append(char c) {
        write(c);
        return this;
    }

    public void write(String str) {
        buffer.c(str, 0, str.length());
    }

    /**
     * A null csq throws NullPointerException at toString.
     */
    public Writer append(CharSequence csq) {
        String str = csq.toString();
        buffer.c(str, 0, str.length());
        return this;
    }

    public void write(String str, int off, int len) {
        buffer.c(str, off, len);
    }

    /**
     * subSequence takes start inclusive and end exclusive; e.g. "camera" with 1 and 4 appends
     * "ame".
     */
    public Writer append(CharSequence csq, int start, int end) {
        String str = csq.subSequence(start, end).toString();
        buffer.c(str, 0, str.length());
        return this;
    }
}
