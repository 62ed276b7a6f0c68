/*
 * Tracks one collector's place in a SharedFlowImpl: an index of -1 marks the slot free.
 * allocateLocked claims a new collector index from the flow, and freeLocked clears the slot and
 * hands the old index back, returning the continuations the flow gives for it.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.flow.SharedFlowImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedFlowSlot extends kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot<SharedFlowImpl<?>> {
   @JvmField
    public long index = -1L;
   @JvmField
   @Nullable
    public Continuation<? super Unit> continuation;

   @Override
   public boolean allocateLocked(@NotNull SharedFlowImpl<?> flow) {

      if (this.index >= 0L) {
         // A slot already holding an index cannot be claimed again.
         return false;
      } else {
         this.index = flow.updateNewCollectorIndexLocked$kotlinx_coroutines_core();
         return true;
      }
   }

   @Override
   @NotNull
   public Continuation<Unit>[] freeLocked(@NotNull SharedFlowImpl<?> flow) {

      // Saved before the reset, because the flow needs the old index to update its collector
      // bookkeeping.
      long oldIndex = this.index;
      this.index = -1L;
      this.continuation = null;
      return flow.updateCollectorIndexLocked$kotlinx_coroutines_core(oldIndex);
   }
}
