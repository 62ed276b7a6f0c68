/*
 * Collects non-null items into a list and turns them into an unmodifiable set. add and addAll
 * reject nulls through Preconditions2 before storing anything, so build never meets a null.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ImmutableSetBuilder<T> {
    private static final String NULL_CONTRIBUTION_MESSAGE = "Set contributions cannot be null";

    private final List<T> contributions;

    private ImmutableSetBuilder(int estimatedSize) {
        contributions = new ArrayList<>(estimatedSize);
    }

    public static <T> ImmutableSetBuilder<T> create(int estimatedSize) {
        return new ImmutableSetBuilder<>(estimatedSize);
    }

    public ImmutableSetBuilder<T> add(T contribution) {
        contributions.add(
                Preconditions2.checkNotNull(contribution, NULL_CONTRIBUTION_MESSAGE));
        return this;
    }

    public ImmutableSetBuilder<T> addAll(Collection<? extends T> newContributions) {
        // Every item is checked before any is added, so a null leaves the builder unchanged.
        for (T contribution : newContributions) {
            Preconditions2.checkNotNull(contribution, NULL_CONTRIBUTION_MESSAGE);
        }
        contributions.addAll(newContributions);
        return this;
    }

    public Set<T> build() {
        // The list is not cleared, so build can be called again. Duplicates count in the size, so
        // [a, a] takes the default branch and the HashSet reduces it to one element.
        switch (contributions.size()) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(contributions.get(0));
            default:
                return Collections.unmodifiableSet(new HashSet<>(contributions));
        }
    }

}
