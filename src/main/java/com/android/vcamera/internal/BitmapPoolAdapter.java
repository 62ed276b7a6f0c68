/*
 * Adapts a BitmapHolder and an optional v9 array pool to the fn0.a interface. Bitmap requests and
 * releases go to the holder, while byte and int array requests and releases go to the pool when
 * one was given.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BitmapPoolAdapter implements fn0.a {
    private final BitmapHolder bitmapPool;
    @Nullable
    private final v9 arrayPool;

    public BitmapPoolAdapter(BitmapHolder bitmapPool) {
        this(bitmapPool, null);
    }

    public BitmapPoolAdapter(BitmapHolder bitmapPool, @Nullable v9 arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public void a(@NonNull Bitmap bitmap) {
        bitmapPool.setBitmap(bitmap);
    }

    @NonNull
    @Override
    public byte[] b(int i) {
        // Without a pool, b and d allocate a new zero-filled array of exactly length i. In that
        // case e and f do nothing, so released arrays are left to the garbage collector.
        return (byte[]) ((this.arrayPool == null) ? new byte[i] : ((byte[])this.arrayPool.c(i, byte[].class)));
    }

    @NonNull
    @Override
    public Bitmap c(int width, int height, @NonNull Bitmap.Config config) {
        return bitmapPool.reuseBitmap(width,height,config);
    }

    @NonNull
    @Override
    public int[] d(int i) {
        return (int[]) ((this.arrayPool == null) ? new int[i] : ((int[])this.arrayPool.c(i, int[].class)));
    }

    @Override
    public void e(@NonNull byte[] bytes) {
        if (this.arrayPool != null) {
            this.arrayPool.put(bytes);
        }
    }

    @Override
    public void f(@NonNull int[] ints) {
        if (this.arrayPool != null) {
            this.arrayPool.put(ints);
        }
    }
}
