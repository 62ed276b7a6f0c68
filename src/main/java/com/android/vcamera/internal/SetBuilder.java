package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A builder for {@link Set} instances that rejects null contributions.
 *
 * @param <T> the type contained within the set
 */
public final class SetBuilder<T> {
    private static final String NULL_MESSAGE = "Set contributions cannot be null";
    /**
     * Keeps duplicates until build, so expectedSize sizes the list, not the set.
     */
    private final List<T> items;

    private SetBuilder(int expectedSize) {
        this.items = new ArrayList<T>(expectedSize);
    }

    /** Creates a new builder. */
    public static <T> SetBuilder<T> newBuilder(int expectedSize) {
        return new SetBuilder<T>(expectedSize);
    }

    /** Adds a provided item to the set. */
    public SetBuilder<T> add(T item) {
        items.add(Preconditions2.checkNotNull(item, NULL_MESSAGE));
        return this;
    }

    /** Adds provided items to the set. */
    public SetBuilder<T> addAll(Collection<? extends T> items) {
        // Every item is checked before any is added, so if a check throws, the builder is
        // unchanged.
        for (T item : items) {
            Preconditions2.checkNotNull(item, NULL_MESSAGE);
        }
        this.items.addAll(items);
        return this;
    }

    /**
     * Duplicates collapse here. Every result is unmodifiable, and build may be called again.
     */
    public Set<T> build() {
        int size = items.size();
        switch (size) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(items.get(0));
            default:
                return Collections.unmodifiableSet(new HashSet<T>(items));
        }
    }
}
