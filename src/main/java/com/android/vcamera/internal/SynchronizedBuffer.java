/*
 * Abstract holder with an item list guarded by lock. release() takes the same lock as addItem, so
 * no item can be added between the parent release and the clear.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public abstract class SynchronizedBuffer extends DelegatingHolder {
   public final Object lock = new Object();
   public final ArrayList items = new ArrayList<>();

   @Override
   public final void release() {
      synchronized (lock) {
         super.release();
         items.clear();
      }
   }

   public final void addItem(Object item) {
      synchronized (lock) {
         items.add(item);
      }
   }
}
