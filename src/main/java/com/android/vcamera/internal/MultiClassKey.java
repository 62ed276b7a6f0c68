package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Composite key holding two {@link Class} instances and an optional third one.
 */
public class MultiClassKey {
    /**
     * Mutable so one instance can be reused through setClasses. Changing it while it is a hash key
     * changes its hash.
     */
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    /**
     * first and second stay null here, so equals and hashCode throw until setClasses is called.
     */
    public MultiClassKey() {}

    public MultiClassKey(@NonNull Class<?> cls1, @NonNull Class<?> cls2) {
        setClasses(cls1, cls2);
    }

    /**
     * Sets the first and second classes; the third becomes null.
     *
     * @param firstClass -- the first class, non-null
     * @param secondClass -- the second class, non-null
     */
    public void setClasses(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass) {
        setClasses(firstClass, secondClass, null);
    }

    public MultiClassKey(@NonNull Class<?> cls1, @NonNull Class<?> cls2, @Nullable Class<?> cls3) {
        setClasses(cls1, cls2, cls3);
    }

    /**
     * Sets all three class fields.
     *
     * @param firstClass -- the first class, non-null
     * @param secondClass -- the second class, non-null
     * @param thirdClass -- the third class, may be null
     */
    public void setClasses(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass, @Nullable Class<?> thirdClass) {
        this.first = firstClass;
        this.second = secondClass;
        this.third = thirdClass;
    }

    /**
     * Two keys are equal when all three classes match.
     *
     * @param o -- the object to compare, may be null
     * @return true if the values are equal
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiClassKey other = (MultiClassKey) o;
        if (!first.equals(other.first)) return false;
        if (!second.equals(other.second)) return false;
        return com.bumptech.glide.util.Util.bothNullOrEqual(third, other.third);
    }

    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        // A null third contributes 0 to the hash.
        return 31 * result + (third != null ? third.hashCode() : 0);
    }

    public String toString() {
        // third is omitted, so keys that differ only in third print the same.
        return "MultiClassKey{first=" + first + ", second=" + second + '}';
    }
}
