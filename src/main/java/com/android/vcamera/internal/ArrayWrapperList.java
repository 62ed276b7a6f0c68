/*
 * Fixed-size List view over an array it stores without copying, so later writes to the array show
 * through. Only the three overridden methods are defined here, so add and set fall back to
 * AbstractList, which throws UnsupportedOperationException.
 */
package com.android.vcamera.internal;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ArrayWrapperList<T> extends AbstractList<T> implements RandomAccess {
    private final T[] array;

    ArrayWrapperList(T[] tArr) {
        this.array = tArr;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public boolean contains(Object obj) {
        for (T t : this.array) {
            if (t == obj) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.AbstractList, java.util.List
    public T get(int i) {
        return this.array[i];
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.AbstractList, java.util.List
    public int size() {
        return this.array.length;
    }
}
