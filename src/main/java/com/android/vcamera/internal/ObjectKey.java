/*
 * Cache key wrapping one non-null object. Its digest is built from the object's toString bytes in
 * CacheKey.CHARSET, while equality and hashing delegate to the wrapped object.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class ObjectKey implements CacheKey {
    private final Object key;

    public ObjectKey(@NonNull Object object) {
        // Glide's checkNotNull rejects null, so key is never null.
        this.key = com.bumptech.glide.util.Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest mesageDigest) {
        // Objects whose strings print the same produce the same digest.
        mesageDigest.update(this.key.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) obj;
            return this.key.equals(objectKey.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.key + '}';
    }
}
