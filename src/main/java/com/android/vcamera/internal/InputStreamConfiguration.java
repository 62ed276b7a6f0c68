/*
 * Holds an input configuration together with its output streams, each stream type mapped to a size
 * and format Pair. It also keeps a physical camera id, session request data and a callback holder.
 * One constructor reads a list of StreamSpec and also fills streamSettings; the other zips
 * parallel size, format and type lists and leaves streamSettings null. isSameConfig compares only
 * the input configuration, physical id and output map.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.params.InputConfiguration;
import android.util.Pair;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Input configuration together with the output streams keyed by stream type.
 */
public final class InputStreamConfiguration {

    public final InputConfiguration inputConfiguration;

    /**
     * Physical camera id
     */
    public final String physicalId;

    public final CaptureRequestData sessionConfig;

    public final FlagHolder stateCallback;

    /**
     * Output size and format per stream type
     */
    public final HashMap outputFormats;

    /**
     * Per-stream settings, only filled by the stream spec constructor
     */
    public HashMap streamSettings;

    public InputStreamConfiguration(final InputConfiguration inputConfiguration,
                                    ArrayList<StreamSpec> streamConfigurations,
                                    final String physicalId, CaptureRequestData sessionConfig, FlagHolder settingsEventListener) {
        this.inputConfiguration = inputConfiguration;
        final int size = streamConfigurations.size();
        outputFormats = new HashMap(size);
        streamSettings = new HashMap(size);
        // A stream type that appears twice keeps the later spec's size, format and settings.
        for (int i = 0; i < size; i++) {
            StreamSpec spec = streamConfigurations.get(i);
            outputFormats.put(spec.streamType, new Pair(spec.size, spec.format));
            streamSettings.put(spec.streamType, spec.settings);
        }
        this.physicalId = physicalId;
        this.sessionConfig = sessionConfig;
        this.stateCallback = settingsEventListener;
    }

    public InputStreamConfiguration(InputConfiguration inputConfiguration,
                                    final List<Size> outputSizes, final List<Integer> outputFormats,
                                    List<CaptureType> streamTypes, final String physicalId,
                                    final CaptureRequestData sessionConfig, FlagHolder stateCallback) {
        this.inputConfiguration = inputConfiguration;
        final int size = outputSizes.size();
        // Only sizes and formats are checked. If streamTypes is shorter than the size list, get
        // throws; extra types are ignored.
        if (size != outputFormats.size()) {
            throw new RuntimeException("size length do not match format length");
        }
        this.outputFormats = new HashMap(size);
        for (int i = 0; i < size; i++) {
            this.outputFormats.put(streamTypes.get(i), new Pair<>(outputSizes.get(i), outputFormats.get(i)));
        }
        this.physicalId = physicalId;
        this.sessionConfig = sessionConfig;
        this.stateCallback = stateCallback;
    }

    public static boolean isSameConfig(InputStreamConfiguration config1, InputStreamConfiguration config2) {
        // Pairs compare by content, so two configs with the same input, id, and sizes and formats
        // per type match even when their settings, session data or callbacks differ. A null
        // physicalId on config1 throws.
        return config1.inputConfiguration.equals(config2.inputConfiguration) && config1.physicalId.equals(config2.physicalId)
                && config1.outputFormats.equals(config2.outputFormats);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(inputConfiguration.toString());
        // HashMap order isn't fixed, so formats may print in any order; the appended hash code
        // helps tell instances apart.
        outputFormats.forEach((type, format) -> {
            builder.append(format);
        });
        builder.append(" physicalId: ").append(physicalId).append(" @" + this.hashCode());
        return builder.toString();
    }

}
