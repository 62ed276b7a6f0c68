/*
 * Splits raw byte arrays out of a packet's JSON payload so they can travel as separate binary
 * buffers, and puts them back on the receiving side. encodePacket walks the payload depth-first,
 * swaps each byte[] for a small placeholder object holding its buffer index, and stores the buffer
 * count in the packet's kind field. decodePacket walks the same shape and swaps each placeholder
 * for buffers[num]. Both helpers recurse through JSONArray and JSONObject and pass every other
 * value through as is.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBinaryCodec {
    private static final Logger LOGGER = Logger.getLogger(JsonBinaryCodec.class.getName());
    private static final String NUM_KEY = "num";
    private static final String PLACEHOLDER_KEY = "_placeholder";

    /**
     * Result of encodePacket: buffers[i] is the array that the placeholder with num i stands for.
     */
    public static class PacketWithBinary {
        public byte[][] buffers;
        public TaggedPayload packet;
    }

    public static PacketWithBinary encodePacket(TaggedPayload origPacket) {
        List<byte[]> buffers = new ArrayList<>();
        // Encoding builds new JSONArray and JSONObject containers, so the caller's JSON containers
        // keep their byte arrays; only the packet's fields are reassigned. Example:
        // {"a":[1,<bytes>]} becomes {"a":[1,{"_placeholder":true,"num":0}]}, buffers holds that
        // one array, and kind becomes 1.
        origPacket.payload = replaceBinaryWithPlaceholders(origPacket.payload, buffers);
        origPacket.kind = buffers.size();
        PacketWithBinary pack = new PacketWithBinary();
        pack.packet = origPacket;
        pack.buffers = buffers.toArray(new byte[buffers.size()][]);

        return pack;
    }

    public static TaggedPayload decodePacket(TaggedPayload origPacket, byte[][] buffers) {
        // Unlike encoding, restoration writes into the payload's existing containers in place.
        origPacket.payload = restoreBinaryPlaceholders(origPacket.payload, buffers);
        origPacket.kind = -1;
        return origPacket;
    }

    private static Object replaceBinaryWithPlaceholders(Object data, List<byte[]> buffers) {
        if (data == null) {
            return null;
        }
        // num is read from buffers.size() before the add, so arrays are numbered 0, 1, 2 in
        // traversal order; inside an object that order is whatever keys() yields.
        if (data instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put(PLACEHOLDER_KEY, true);
                placeholder.put(NUM_KEY, buffers.size());
                buffers.add((byte[]) data);
                return placeholder;
            } catch (JSONException e) {
                LOGGER.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }
        } else if (data instanceof JSONArray) {
            JSONArray newArray = new JSONArray();
            JSONArray oriArray = (JSONArray) data;
            int len = oriArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    newArray.put(i, replaceBinaryWithPlaceholders(oriArray.get(i), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return newArray;
        } else if (!(data instanceof JSONObject)) {
            return data;
        } else {
            JSONObject newObj = new JSONObject();
            JSONObject oriObj = (JSONObject) data;
            Iterator keyIterator = oriObj.keys();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                try {
                    newObj.put(key, replaceBinaryWithPlaceholders(oriObj.get(key), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return newObj;
        }
    }

    private static Object restoreBinaryPlaceholders(Object data, byte[][] buffers) {
        if (data instanceof JSONArray) {
            JSONArray newArray = (JSONArray) data;
            int len = newArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    newArray.put(i, restoreBinaryPlaceholders(newArray.get(i), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return newArray;
        } else if (!(data instanceof JSONObject)) {
            return data;
        } else {
            JSONObject newObj = (JSONObject) data;
            // Any object whose _placeholder is true is replaced whole, whatever other keys it has;
            // optBoolean gives false when the key is absent.
            if (newObj.optBoolean(PLACEHOLDER_KEY)) {
                int num = newObj.optInt(NUM_KEY, -1);
                // A missing num reads as -1, so a placeholder without an in-range index becomes
                // null instead of throwing. Example: num 3 with two buffers gives null.
                if (num < 0 || num >= buffers.length) {
                    return null;
                }
                return buffers[num];
            }
            Iterator keyIterator = newObj.keys();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                try {
                    newObj.put(key, restoreBinaryPlaceholders(newObj.get(key), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return newObj;
        }
    }
}
