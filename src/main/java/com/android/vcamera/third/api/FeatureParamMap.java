/*
 * Wraps a HashMap from typed feature keys to values, so get can return a value already cast to its
 * key's type. set and the key-value constructor reject null values; the copy constructor and
 * setParamMap merge another instance's entries, and incoming entries overwrite existing ones on
 * equal keys. getParamMap and keySet expose the backing map itself, so changes through them act on
 * this instance.
 */
package com.android.vcamera.third.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public class FeatureParamMap {
    public final HashMap<VFeatures.Key<?>, Object> paramMap = new HashMap<>();

    public FeatureParamMap() {
    }

    /**
     * Stays empty when the source is null or has no entries; otherwise copies the entry
     * references, not the keys or values.
     */
    public FeatureParamMap(FeatureParamMap paramMap) {
        if (paramMap == null || paramMap.size() == 0) {return;}
        this.paramMap.putAll(paramMap.getParamMap());
    }

    public <T> FeatureParamMap(VFeatures.Key<T> key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("value can not be null");
        }
        this.paramMap.put(key, value);
    }

    public void clear() {
        paramMap.clear();
    }

    public boolean containsKey(VFeatures.Key<?> key) {
        return paramMap.containsKey(key);
    }
    /**
     * False when the key is absent; otherwise uses the stored value's equals, so passing null as
     * the value gives false.
     */
    public <T> boolean equalsKeyValue(VFeatures.Key<T> key, T value) {
        if(!paramMap.containsKey(key)){
            return false;
        }
        return paramMap.get(key).equals(value);
    }

    /**
     * The cast is unchecked, so a value stored under a key of a different type fails only where
     * the caller uses the result. Returns null when the key is absent.
     */
    @SuppressWarnings({"UnusedReturnValue", "unchecked"})
    public <T> T get(VFeatures.Key<T> key) {
        return paramMap.get(key) == null ? null : (T) paramMap.get(key);
    }

    public Map<VFeatures.Key<?>, Object> getParamMap() {
        return paramMap;
    }

    public Set<VFeatures.Key<?>> keySet() {
        return paramMap.keySet();
    }

    public <T> void set(VFeatures.Key<T> key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("value can not be null");
        }
        paramMap.put(key, value);
    }
    /**
     * Merges rather than replaces: keys already present and not in the argument stay as they are.
     */
    public void setParamMap(FeatureParamMap paramMap) {
        if (paramMap == null || paramMap.size() == 0) {return;}
        this.paramMap.putAll(paramMap.getParamMap());
    }

    public int size() {
        return paramMap.size();
    }

    /**
     * For two entries named a and b with values 1 and 2, this gives "FeatureParamMap{a=1,b=2,}",
     * in HashMap iteration order and with a trailing comma.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        paramMap.forEach((BiConsumer<VFeatures.Key, Object>) (key, value) -> {
            stringBuilder.append(key.getName()).append("=").append(value).append(",");
        });
        return "FeatureParamMap{" +
                "" + stringBuilder +
                '}';
    }
}
