/*
 * Chooses which of several Jackson factories best recognises some input by probing each on the
 * same leading bytes. A probe below the weak threshold is ignored, a stronger probe replaces the
 * current best, and the first probe at or above the solid threshold ends the search. Streams,
 * whole arrays and array slices all feed the same search. The detector never changes after
 * construction; the with-methods make copies.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.format.DataFormatMatcher;
import com.fasterxml.jackson.core.format.MatchStrength;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class DataFormatDetector {
    /**
     * Default lookahead: detectFromStream buffers at most this many bytes unless withBufferSize
     * changes it.
     */
    public final static int DEFAULT_MAX_BYTES = 64;
    protected final JsonFactory[] factories;
    protected final MatchStrength solidThreshold;
    protected final MatchStrength weakThreshold;
    protected final int bufferSize;

    /**
     * Defaults: a solid match stops the search, anything below a weak match is ignored, and 64
     * bytes are buffered.
     */
    public DataFormatDetector(JsonFactory... factories) {
        this(factories, MatchStrength.SOLID_MATCH, MatchStrength.WEAK_MATCH, 64);
    }

    public DataFormatDetector(Collection<JsonFactory> factoryCollection) {
        // Factories are probed in the collection's iteration order.
        this(factoryCollection.toArray(new JsonFactory[factoryCollection.size()]));
    }

    private DataFormatDetector(JsonFactory[] factories, MatchStrength minSolidMatch, MatchStrength minWeakMatch, int maxInputLookahead) {
        this.factories = factories;
        this.solidThreshold = minSolidMatch;
        this.weakThreshold = minWeakMatch;
        this.bufferSize = maxInputLookahead;
    }

    private DataFormatMatcher findFormat(com.fasterxml.jackson.core.format.InputAccessor.Std reader) throws IOException {
        JsonFactory bestMatch = null;
        MatchStrength bestMatchStrength = null;

        for (JsonFactory f : this.factories) {
            // Rewinding before each probe lets every factory inspect the same leading bytes.
            reader.reset();
            MatchStrength strength = f.hasFormat(reader);
            if (strength != null && strength.ordinal() >= this.weakThreshold.ordinal()) {
                // Only a strictly stronger match replaces the best, so on a tie the earlier
                // factory wins.
                if (bestMatch == null || bestMatchStrength.ordinal() < strength.ordinal()) {
                    bestMatch = f;
                    bestMatchStrength = strength;
                    // Example: factories A, B and C where A reports WEAK_MATCH and B SOLID_MATCH;
                    // A is recorded, B replaces it and stops the loop, and C is never probed.
                    if (strength.ordinal() >= this.solidThreshold.ordinal()) {
                        break;
                    }
                }
            }
        }

        // If no factory reaches the weak threshold, the matcher is built with a null factory and
        // strength.
        return reader.createMatcher(bestMatch, bestMatchStrength);
    }

    public DataFormatMatcher detectFromStream(InputStream in) throws IOException {
        // Reads at most bufferSize bytes of the stream as lookahead.
        return this.findFormat(new com.fasterxml.jackson.core.format.InputAccessor.Std(in, new byte[this.bufferSize]));
    }

    public DataFormatMatcher detectFromBytes(byte[] data) throws IOException {
        return this.findFormat(new com.fasterxml.jackson.core.format.InputAccessor.Std(data));
    }

    public DataFormatMatcher detectFromRange(byte[] data, int start, int len) throws IOException {
        // Probes only the len bytes beginning at start.
        return this.findFormat(new com.fasterxml.jackson.core.format.InputAccessor.Std(data, start, len));
    }

    public DataFormatDetector withBufferSize(int bufferSize) {
        // Each with-method returns this when the value is unchanged, and otherwise a new detector
        // sharing the same factories array.
        if (bufferSize == this.bufferSize) {
            return this;
        } else {
            return new DataFormatDetector(this.factories, this.solidThreshold, this.weakThreshold, bufferSize);
        }
    }

    public DataFormatDetector withWeakThreshold(MatchStrength v) {
        if (v == this.weakThreshold) {
            return this;
        } else {
            return new DataFormatDetector(this.factories, this.solidThreshold, v, this.bufferSize);
        }
    }

    public DataFormatDetector withSolidThreshold(MatchStrength v) {
        if (v == this.solidThreshold) {
            return this;
        } else {
            return new DataFormatDetector(this.factories, v, this.weakThreshold, this.bufferSize);
        }
    }

    @Override
    public String toString() {
        // Joins the format names with ", " inside brackets, e.g. two factories give "[A, B]" and
        // none gives "[]".
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        JsonFactory[] factoryArray = this.factories;
        int count = factoryArray.length;
        if (count > 0) {
            sb.append(factoryArray[0].getFormatName());
            for (int i = 1; i < count; ++i) {
                sb.append(", ");
                sb.append(factoryArray[i].getFormatName());
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
