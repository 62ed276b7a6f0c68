/*
 * Value type of two long versions and an int topic id, with field-by-field equality, hashing and
 * text form. copyDefault chooses, per bit of mask, the current field value over the given argument
 * and then builds a new instance through copy. The read methods return the same fields as the
 * getters.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TopicData {
    private final long taxonomyVersion;
    private final long modelVersion;
    private final int topicId;

    public TopicData(long taxonomyVersion, long modelVersion, int topicId) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicId = topicId;
    }

    /**
     * Bit 1 keeps taxonomyVersion, bit 2 keeps modelVersion and bit 4 keeps topicId, while a clear
     * bit takes the argument. For example, mask 5 keeps taxonomyVersion and topicId and takes
     * modelVersion from the argument.
     */
    public static TopicData copyDefault(TopicData topicData, long taxonomyVersion, long modelVersion, int topicId, int mask, Object var) {
        return topicData.copy((mask & 1) != 0 ? topicData.taxonomyVersion : taxonomyVersion, (mask & 2) != 0 ? topicData.modelVersion : modelVersion, (mask & 4) != 0 ? topicData.topicId : topicId);
    }

    public final long getTaxonomyVersion() {
        return this.taxonomyVersion;
    }

    public final long getModelVersion() {
        return this.modelVersion;
    }

    public final int getTopicId() {
        return this.topicId;
    }

    @NotNull
    public final TopicData copy(long taxonomyVersion, long modelVersion, int topicId) {
        // Always returns a new instance, even when all three values match this one.
        return new TopicData(taxonomyVersion, modelVersion, topicId);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TopicData)) {
            return false;
        } else {
            TopicData that = (TopicData) other;
            if (this.taxonomyVersion != that.taxonomyVersion) {
                return false;
            } else if (this.modelVersion != that.modelVersion) {
                return false;
            } else {
                return this.topicId == that.topicId;
            }
        }
    }

    public final long readModelVersion() {
        return this.modelVersion;
    }

    public final long readTaxonomyVersion() {
        return this.taxonomyVersion;
    }

    public final int readTopicId() {
        return this.topicId;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with multiplier 31. For (1, 2, 3): 1, then 1 * 31 + 2 =
        // 33, then 33 * 31 + 3 = 1026.
        int result = Long.hashCode(this.taxonomyVersion);
        result = result * 31 + Long.hashCode(this.modelVersion);
        result = result * 31 + Integer.hashCode(this.topicId);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "TopicData(taxonomyVersion=" + this.taxonomyVersion + ", modelVersion=" + this.modelVersion + ", topicId=" + this.topicId + ")";
    }
}
