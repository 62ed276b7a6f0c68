package com.android.vcamera.internal;

import android.util.Pair;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The reprocess streams of one physical camera: its output (size, format) pairs, and the sizes
 * its reprocess inputs take, one per distinct output size, in output order.
 */
public final class ReprocessGroup {
    public final String physicalId;
    public final ArrayList outputSizeFormats;
    public final ArrayList inputSizes = new ArrayList();
    public final ReprocessOptions options;

    public ReprocessGroup(String physicalId, List outputSizeFormats, ReprocessOptions options) {
        this.physicalId = physicalId;
        this.outputSizeFormats = new ArrayList(outputSizeFormats);
        this.options = options;
        for (Object entry : outputSizeFormats) {
            Size size = (Size) ((Pair) entry).first;
            if (!inputSizes.contains(size)) {
                inputSizes.add(size);
            }
        }
    }

    @Override
    public String toString() {
        return "ReprocessGroup{physicalId=" + physicalId + ", outputs=" + outputSizeFormats + ", inputs=" + inputSizes + "}";
    }
}
