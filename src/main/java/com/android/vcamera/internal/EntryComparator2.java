/*
 * Orders map entries by the sortKey of each entry's node, ascending by compareTo; a null node on
 * either side, or a null sortKey on the left, throws NullPointerException.
 */
package com.android.vcamera.internal;

import java.util.Comparator;
import java.util.Map;

class EntryComparator2 implements Comparator<Map.Entry<Object, LockFreeMap<Object, Object>.Node<Object>>> {
    final LockFreeMap map;

    EntryComparator2(LockFreeMap lockFreeMap) {
        this.map = lockFreeMap;
    }

    @Override
    public int compare(Map.Entry<Object, LockFreeMap<Object, Object>.Node<Object>> entry, Map.Entry<Object, LockFreeMap<Object, Object>.Node<Object>> other) {
        return entry.getValue().sortKey.compareTo(other.getValue().sortKey);
    }
}
