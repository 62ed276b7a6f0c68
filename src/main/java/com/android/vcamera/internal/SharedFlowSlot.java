package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.flow.SharedFlowImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedFlowSlot extends SharedFlowSlotBase<SharedFlowImpl<?>> {
   @JvmField
    public long index = -1L;
   @JvmField
   @Nullable
    public Continuation<? super Unit> continuation;

   @Override
   public boolean allocate(@NotNull SharedFlowImpl<?> flow) {

      // Fails when the slot already holds an index.
      if (this.index >= 0L) {
         return false;
      } else {
         this.index = flow.e0();
         return true;
      }
   }

   @Override
   @NotNull
   public Continuation<Unit>[] free(@NotNull SharedFlowImpl<?> flow) {

      // Fields are cleared before the old index is handed back to flow.
      long oldIndex = this.index;
      this.index = -1L;
      this.continuation = null;
      return flow.d0(oldIndex);
   }
}
