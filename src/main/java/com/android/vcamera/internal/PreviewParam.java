/*
 * Holds preview parameters in three maps keyed by PipPreviewConfig, CaptureRequest.Key and
 * ParameterKey. Each put method rejects a null value with IllegalArgumentException, and the number
 * lookups reject a null key the same way. toString lists the object, capture-request and number
 * entries in that order and leaves out the JPEG GPS location.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public final class PreviewParam {

    /**
     * The maps are raw and public, so callers can read or change them directly; only the typed put
     * methods check for null values.
     */
    public final HashMap objectParams = new HashMap<>();
    public final HashMap serializableParams = new HashMap<>();
    public final HashMap numberParams = new HashMap<>();

    public final void putSerializable(CaptureRequest.Key key, Serializable value) {
        if (value == null) {
            throw new IllegalArgumentException("value can not be null");
        } else {
            this.serializableParams.put(key, value);
        }
    }

    public final void putNumber(ParameterKey key, Number value) {
        if (value == null) {
            throw new IllegalArgumentException("value can not be null");
        } else {
            this.numberParams.put(key, value);
        }
    }

    public final void putObject(PipPreviewConfig key, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value can not be null");
        } else {
            this.objectParams.put(key, value);
        }
    }

    /**
     * A null key throws instead of returning false; an absent key returns false.
     */
    public final boolean containsNumber(ParameterKey key) {
        if (key == null) {
            throw new IllegalArgumentException("key class illegal");
        } else {
            return this.numberParams.containsKey(key);
        }
    }

    /**
     * Returns null for an absent key, so containsNumber is the way to tell absent from present.
     */
    public final Object getNumber(ParameterKey key) {
        if (key == null) {
            throw new IllegalArgumentException("key class illegal");
        } else {
            return this.numberParams.get(key);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Object entries print as [name = value] and the other two maps as [name=value], each
        // followed by a comma and spaces, for example "PreviewParam {    [k=1],    }"; HashMap
        // gives no fixed order within each map.
        Iterator iterator = objectParams.keySet().iterator();
        while (iterator.hasNext()) {
            PipPreviewConfig item = (PipPreviewConfig) iterator.next();
            builder.append("[");
            builder.append(item.name);
            builder.append(" = ");
            builder.append(VideoAssistUtils.formatValue(objectParams.get(item)));
            builder.append("],    ");
        }
        Iterator iterator1 = serializableParams.keySet().iterator();
        while (iterator1.hasNext()) {
            CaptureRequest.Key key = (CaptureRequest.Key) iterator1.next();
            // the GPS location is left out
            if (CaptureRequest.JPEG_GPS_LOCATION.getName().equals(key.getName())) {
                continue;
            }
            builder.append("[");
            builder.append(key.getName());
            builder.append("=");
            builder.append(VideoAssistUtils.formatValue(serializableParams.get(key)));
            builder.append("],    ");
        }
        Iterator iterator2 = numberParams.keySet().iterator();
        while (iterator2.hasNext()) {
            ParameterKey key = (ParameterKey) iterator2.next();
            builder.append("[");
            builder.append(key.getName());
            builder.append("=");
            builder.append(VideoAssistUtils.formatValue(numberParams.get(key)));
            builder.append("],    ");
        }
        return "PreviewParam {    " + builder + "}";
    }

}
