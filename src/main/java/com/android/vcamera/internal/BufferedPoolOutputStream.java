/*
 * Buffers writes to a wrapped OutputStream in a byte array borrowed from a Glide ArrayPool, and
 * returns that array to the pool on close. Single bytes and array slices are copied into the
 * buffer, which is pushed downstream each time it becomes exactly full. flush drains what is
 * buffered and then flushes the wrapped stream. close must be the last call, because it hands the
 * buffer back to the pool and clears the field.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferedPoolOutputStream extends OutputStream {
   private com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bytePool;
   private byte[] buffer;
   private int count;
   @NonNull
   private final OutputStream out;

   public BufferedPoolOutputStream(@NonNull OutputStream out, @NonNull com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bytePool) {
      // The public constructor always asks the pool for a 65536-byte buffer.
      this(out, bytePool, 65536);
   }

   private void flushBuffer() throws IOException {
      int pending = this.count;
      if (pending > 0) {
         this.out.write(this.buffer, 0, pending);
         this.count = 0;
      }

   }

   private void flushIfFull() throws IOException {
      // count can reach buffer.length but never pass it, because each write copies at most the
      // free space.
      if (this.count == this.buffer.length) {
         this.flushBuffer();
      }

   }

   private void release() {
      byte[] pooled = this.buffer;
      if (pooled != null) {
         this.bytePool.put(pooled);
         this.buffer = null;
      }

   }

   @Override
   public void close() throws IOException {
      try {
         this.flush();
      } finally {
         this.out.close();
      }

      // The buffer goes back to the pool only after out.close returns; if flushing or closing
      // throws, the stream keeps the array.
      this.release();
   }

   @Override
   public void flush() throws IOException {
      this.flushBuffer();
      this.out.flush();
   }

   @Override
   public void write(int value) throws IOException {
      this.buffer[this.count++] = (byte) value;
      this.flushIfFull();
   }

   @VisibleForTesting
   BufferedPoolOutputStream(@NonNull OutputStream out, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool bytePool, int bufferSize) {
      this.out = out;
      this.bytePool = bytePool;
      // Every capacity check below uses buffer.length, not bufferSize.
      this.buffer = bytePool.get(bufferSize, byte[].class);
   }

   @Override
   public void write(@NonNull byte[] data) throws IOException {
      this.write(data, 0, data.length);
   }

   @Override
   public void write(@NonNull byte[] data, int offset, int length) throws IOException {
      int written = 0;

      // A do-while runs the body even for a zero length, which copies nothing and leaves count
      // unchanged.
      do {
         int remaining = length - written;
         int position = offset + written;
         int buffered = this.count;
         // With nothing buffered and at least a full buffer's worth left, the rest goes straight
         // to out without copying; e.g. 100000 bytes against an empty 65536-byte buffer are sent
         // in one call.
         if (buffered == 0 && remaining >= this.buffer.length) {
            this.out.write(data, position, remaining);
            return;
         }

         // Copy only what fits: with 60000 of 65536 bytes buffered and 10000 to write, 5536 are
         // copied and flushed, and the next pass copies the remaining 4464.
         int chunk = Math.min(remaining, this.buffer.length - buffered);
         System.arraycopy(data, position, this.buffer, this.count, chunk);
         this.count += chunk;
         written += chunk;
         this.flushIfFull();
      } while(written < length);

   }
}
