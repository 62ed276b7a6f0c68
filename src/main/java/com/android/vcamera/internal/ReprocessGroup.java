package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Pair;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The reprocess streams of one physical camera: its output (size, format) pairs, also kept as
 * index-paired size and format lists, and the sizes its reprocess inputs take, one per distinct
 * output size, in output order. The readers of its streams hold options.maxImages images each and
 * report on options.handler.
 */
public final class ReprocessGroup {
    public final String physicalId;
    public final ArrayList outputSizeFormats;
    public final ArrayList inputSizes = new ArrayList();
    public final ReprocessOptions options;
    public final ArrayList<Size> sizes = new ArrayList<>();
    public final ArrayList<Integer> formats = new ArrayList<>();
    public final Handler handler;
    public final int maxImages;
    public int inputType;

    public ReprocessGroup(String physicalId, List outputSizeFormats, ReprocessOptions options) {
        this.physicalId = physicalId;
        this.outputSizeFormats = new ArrayList(outputSizeFormats);
        this.options = options;
        this.handler = options.handler;
        this.maxImages = options.maxImages;
        for (Object entry : outputSizeFormats) {
            Size size = (Size) ((Pair) entry).first;
            sizes.add(size);
            formats.add((Integer) ((Pair) entry).second);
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
