/*
 * Linked-list segment that packs two counters into one atomically updated int: pointers in the
 * high bits, in units of 65536, and a second count in the low 16 bits. The node counts as removed
 * once that int equals maxSlots, meaning no pointers and a low count of maxSlots, unless it is the
 * tail.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PointerSegment<S extends PointerSegment<S>> extends kotlinx.coroutines.internal.ConcurrentLinkedListNode<S> {

    private static final
    AtomicIntegerFieldUpdater pointersUpdater = AtomicIntegerFieldUpdater.newUpdater(PointerSegment.class, "cleanedAndPointers");

    private final long id;

    @NotNull
    private volatile int cleanedAndPointers;

    public abstract int maxSlots();

    @Override
    public boolean isRemoved()
    {

        return this.cleanedAndPointers == maxSlots() && !isTail();
    }

    public final boolean decrementPointers()
    {

        // Example: maxSlots 32, one pointer and 32 in the low bits is 65568; minus 65536 leaves
        // 32, so the method returns true.
        return pointersUpdater.addAndGet(this, -65536) == maxSlots() && !isTail();
    }

    public final long getId()
    {

        return id;
    }

    public final void incrementPointers()
    {

        // Adds 1 to the low count, and the node unlinks itself when that makes it removable.
        if (pointersUpdater.incrementAndGet(this) == maxSlots() && !isTail())
        {
            remove();
        }
    }

    public final boolean tryIncrementPointers()
    {

        int x;
        // CAS retry loop. A pointer is added only if the node was not removable at the value just
        // read.
        do {
            x = this.cleanedAndPointers;
            if (x == maxSlots() && !isTail())
            {
                return false;
            }
        } while (!pointersUpdater.compareAndSet(this, x, x + 65536));
        return true;
    }

    public PointerSegment(long id, @Nullable S prev, int initialPointers)
    {

        super(prev);
        this.id = id;
        this.cleanedAndPointers = initialPointers << 16;
    }
}
