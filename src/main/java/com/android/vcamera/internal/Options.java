/*
 * Holds Glide Option values keyed by Option and acts as a cache key. equals and hashCode come from
 * the map contents. updateDigest feeds each stored entry to its own key's update method, in the
 * map's index order.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
    private final ArrayMap<com.bumptech.glide.load.Option<?>, Object> values = new HashCacheArrayMap<>();

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); i++) {
            updateDigestEntry(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    @NonNull
    public <T> Options setOption(@NonNull com.bumptech.glide.load.Option<T> key, @NonNull T value) {
        this.values.put(key, value);
        return this;
    }

    @Nullable
    public <T> T getOption(@NonNull com.bumptech.glide.load.Option<T> key) {
        return this.values.containsKey(key) ? (T) this.values.get(key) : key.getDefaultValue();
    }

    /**
     * Keys present in both maps take the other instance's value; the other Options is left
     * unchanged.
     */
    public void putAllOptions(@NonNull Options options) {
        this.values.putAll((androidx.collection.SimpleArrayMap<com.bumptech.glide.load.Option<?>, Object>) options.values);
    }

    /**
     * Removing an absent key leaves the map as it is.
     */
    public Options removeOption(@NonNull com.bumptech.glide.load.Option<?> key) {
        this.values.remove(key);
        return this;
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + "}";
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    /**
     * Unchecked cast; it relies on setOption having stored a T under Option<T>.
     */
    private static <T> void updateDigestEntry(@NonNull com.bumptech.glide.load.Option<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }
}
