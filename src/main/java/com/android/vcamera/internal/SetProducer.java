/*
 * The builder collects two kinds of providers, and get calls every one of them on each call,
 * merging their values into a fresh set.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A {@link Provider3} implementation that returns an unmodifiable {@code Set<T>} holding the
 * values of its {@code Provider2<T>} delegates and the elements of its
 * {@code Provider2<Collection<T>>} delegates.
 */
public final class SetProducer<T> implements Provider3<Set<T>> {
    /**
     * Shared by every emptyProvider call and cast to the caller's element type; the cast works for
     * any type because the set holds nothing.
     */
    private static final Provider3<Set<Object>> EMPTY_PROVIDER =
            InstanceProvider.of(Collections.<Object>emptySet());

    private final List<Provider2<T>> singleProviders;
    private final List<Provider2<Collection<T>>> collectionProviders;

    private SetProducer(
            List<Provider2<T>> singleProviders, List<Provider2<Collection<T>>> collectionProviders) {
        this.singleProviders = singleProviders;
        this.collectionProviders = collectionProviders;
    }

    public static <T> Builder<T> builder(int individualProviderSize, int collectionProviderSize) {
        return new Builder<T>(individualProviderSize, collectionProviderSize);
    }

    /** Returns a provider that always provides the same empty set instance. */
    @SuppressWarnings("unchecked")
    public static <T> Provider3<Set<T>> emptyProvider() {
        return (Provider3) EMPTY_PROVIDER;
    }

    @Override
    public Set<T> get() {
        int size = singleProviders.size();
        // Each collection provider is called once and its result kept, so the elements added below
        // come from the same collections that were sized here.
        List<Collection<T>> providedCollections = new ArrayList<Collection<T>>(collectionProviders.size());
        for (int i = 0, c = collectionProviders.size(); i < c; ++i) {
            Collection<T> collection = collectionProviders.get(i).get();
            // Sizing example: two single providers and collections of 3 and 0 elements give an
            // expected size of 5.
            size += collection.size();
            providedCollections.add(collection);
        }

        // Duplicates collapse in the hash set, so the returned set may hold fewer elements than
        // the computed size.
        Set<T> result = com.google.common.collect.Sets.newHashSetWithExpectedSize(size);
        for (int i = 0, c = singleProviders.size(); i < c; ++i) {
            // Each value passes through Preconditions2.checkNotNull before it is added.
            result.add(Preconditions2.checkNotNull(singleProviders.get(i).get()));
        }
        for (int i = 0, c = providedCollections.size(); i < c; ++i) {
            for (T element : providedCollections.get(i)) {
                result.add(Preconditions2.checkNotNull(element));
            }
        }
        return Collections.unmodifiableSet(result);
    }

    /** Builds {@link SetProducer} instances. */
    public static final class Builder<T> {
        private final List<Provider2<T>> singleProviders;
        private final List<Provider2<Collection<T>>> collectionProviders;
        private Builder(int individualProviderSize, int collectionProviderSize) {
            // The capacities only presize the lists; more providers can still be added beyond
            // them.
            this.singleProviders =
                    com.google.common.collect.Lists.newArrayListWithCapacity(individualProviderSize);
            this.collectionProviders =
                    com.google.common.collect.Lists.newArrayListWithCapacity(collectionProviderSize);
        }

        @SuppressWarnings("unchecked")
        public Builder<T> addCollectionProvider(
                Provider2<? extends Collection<? extends T>> provider) {
            // The unchecked casts work because get only reads from these providers, so a subtype
            // value or collection is read as T.
            collectionProviders.add((Provider2) provider);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> addProvider(Provider2<? extends T> provider) {
            singleProviders.add((Provider2<T>) provider);
            return this;
        }

        public SetProducer<T> build() {
            // The builder's own lists are handed over without copying, so providers added later
            // also appear in this producer.
            return new SetProducer<T>(singleProviders, collectionProviders);
        }
    }
}
