package com.android.vcamera.internal;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads US-ASCII lines from a byte stream, buffering reads and splitting on LF while dropping a CR
 * that directly precedes it. readLine first scans the buffered bytes; with no LF there, it copies
 * the rest into a growing output stream and refills until an LF appears, throwing EOFException
 * when the stream ends first. Reads and close all lock on the wrapped stream, and close drops the
 * buffer so later reads fail with IOException.
 */
class LineReader implements Closeable {
   private final InputStream in;
   private final Charset charset;
   private byte[] buf;
   private int pos;
   private int end;
   private static final byte LF = 10;
   private static final byte CR = 13;

   public LineReader(InputStream stream, Charset charset) {
      this(stream, 8192, charset);
   }

   public LineReader(InputStream in, int capacity, Charset charset) {
      // A null stream or charset throws NullPointerException through throw null, and any charset
      // other than US-ASCII is rejected.
      if (in != null && charset != null) {
         if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
         } else if (!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
         } else {
            this.in = in;
            this.charset = charset;
            this.buf = new byte[capacity];
         }
      } else {
         throw null;
      }
   }

   public boolean hasUnterminatedLine() {
      // end is -1 only while readLine copies a line across refills, so this is true during that
      // copy or after it ended in EOFException.
      return this.end == -1;
   }

   @Override
   public void close() throws IOException {
      synchronized(this.in) {
         // The null buffer marks the reader closed, so a second close neither closes the stream
         // again nor throws.
         if (this.buf != null) {
            this.buf = null;
            this.in.close();
         }

      }
   }

   public String readLine() throws IOException {
      synchronized(this.in) {
         if (this.buf == null) {
            throw new IOException("LineReader is closed");
         } else {
            // Refill only when the buffer is used up; a fresh reader has pos and end both 0, so
            // its first call reads.
            if (this.pos >= this.end) {
               this.fillBuf();
            }

            int i;
            for(i = this.pos; i != this.end; ++i) {
               if (this.buf[i] == 10) {
                  // A CR is dropped only when it lies inside the current line; e.g. bytes
                  // 'a','b',CR,LF give "ab" and pos moves past the LF.
                  int endOffset = i != this.pos && this.buf[i - 1] == 13 ? i - 1 : i;
                  String res = new String(this.buf, this.pos, endOffset - this.pos, this.charset.name());
                  this.pos = i + 1;
                  return res;
               }
            }

            // Slow path for a line that spans refills; the extra 80 bytes are initial room for
            // what the next reads add.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
               @Override
               public String toString() {
                  // Trims one trailing CR from the joined bytes, which covers a CR that was the
                  // last byte before a refill.
                  int length = this.count > 0 && this.buf[this.count - 1] == 13 ? this.count - 1 : this.count;

                  try {
                     return new String(this.buf, 0, length, LineReader.this.charset.name());
                  } catch (UnsupportedEncodingException e) {
                     throw new AssertionError(e);
                  }
               }
            };

            while(true) {
               out.write(this.buf, this.pos, this.end - this.pos);
               // Marks the partial state before the refill, which may throw EOFException and
               // discard the bytes gathered so far.
               this.end = -1;
               this.fillBuf();

               for(i = this.pos; i != this.end; ++i) {
                  if (this.buf[i] == 10) {
                     if (i != this.pos) {
                        out.write(this.buf, this.pos, i - this.pos);
                     }

                     this.pos = i + 1;
                     return out.toString();
                  }
               }
            }
         }
      }
   }

   private void fillBuf() throws IOException {
      int read = this.in.read(this.buf, 0, this.buf.length);
      if (read == -1) {
         throw new EOFException();
      } else {
         this.pos = 0;
         this.end = read;
      }
   }
}
