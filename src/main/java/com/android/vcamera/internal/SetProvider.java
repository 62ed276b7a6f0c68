/*
 * Builds an unmodifiable set on each get from two kinds of suppliers: those that give single
 * elements and those that give collections. The Builder gathers both lists, created with the
 * counts passed to builder, and build hands them to the provider. empty returns one shared
 * empty-set provider for any element type.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class SetProvider<T> implements ValueSource<Set<T>> {
    public static final class Builder<T> {
        private final List<ValueSupplier<T>> individualProviders;
        private final List<ValueSupplier<Collection<T>>> collectionProviders;

        private Builder(int individualCount, int collectionCount) {
            individualProviders = CollectionFactory.newPresizedList(individualCount);
            collectionProviders = CollectionFactory.newPresizedList(collectionCount);
        }

        @SuppressWarnings("unchecked")
        public Builder<T> addCollectionProvider(ValueSupplier<? extends Collection<? extends T>> provider) {
            // The unchecked cast holds for reads, because a collection of subtypes of T only ever
            // yields values that are T.
            collectionProviders.add((ValueSupplier<Collection<T>>)provider);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> addIndividualProvider(ValueSupplier<? extends T> provider) {
            individualProviders.add((ValueSupplier<T>)provider);
            return this;
        }

        public SetProvider<T> build() {
            // The provider keeps the builder's own lists, so providers added after build still
            // appear in later get calls.
            return new SetProvider<>(individualProviders, collectionProviders);
        }
    }

    public static <T> Builder<T> builder(int individualCount, int collectionCount) {
        return new Builder<>(individualCount, collectionCount);
    }

    @SuppressWarnings("unchecked")
    public static <T> ValueSource<Set<T>> empty() {
        // The cast through a wildcard lets one provider serve every T; it wraps
        // Collections.emptySet(), which has no elements that could be read as the wrong type.
        return (ValueSource<Set<T>>)(ValueSource<?>) EMPTY_PROVIDER;
    }

    private static final ValueSource<Set<Object>> EMPTY_PROVIDER =
        ConstantFactory.create(Collections.emptySet());

    private final List<ValueSupplier<T>> individualProviders;
    private final List<ValueSupplier<Collection<T>>> collectionProviders;

    private SetProvider(List<ValueSupplier<T>> individualProviders, List<ValueSupplier<Collection<T>>> collectionProviders) {
        this.individualProviders = individualProviders;
        this.collectionProviders = collectionProviders;
    }

    @Override
    public Set<T> get() {
        // Each collection supplier is called once, first, so that its size can be added to the
        // individual count for the initial set size. For example, 2 individual providers plus
        // collections of 3 and 4 elements size it for 9; duplicates collapse, so the set may end
        // up smaller.
        int sizeToAdd = individualProviders.size();
        List<Collection<T>> c = new ArrayList<>(collectionProviders.size());

        for (ValueSupplier<Collection<T>> p : collectionProviders) {
            Collection<T> elements = p.get();
            sizeToAdd += elements.size();
            c.add(elements);
        }

        Set<T> ret = CollectionFactory.newHashSet(sizeToAdd);
        for (int i = 0, count = individualProviders.size(); i < count; ++i) {
            // Every element, from either source, passes through NullChecker.checkNotNull before it
            // is added.
            ret.add(NullChecker.checkNotNull(individualProviders.get(i).get()));
        }

        for (int i = 0, count = c.size(); i < count; ++i) {
            for (T e : c.get(i)) {
                ret.add(NullChecker.checkNotNull(e));
            }
        }

        // A new read-only set is built on every call, so all suppliers are queried again each
        // time.
        return Collections.unmodifiableSet(ret);
    }
}
