/*
 * Reports whether any byte array sits anywhere inside a value from the org.json library. It walks
 * arrays and objects recursively and stops at the first byte[] it finds. Scalars, null and
 * JSONObject.NULL count as non-binary, so a nested structure such as {"a":[1,{"b":byte[]}]} gives
 * true and {"a":[1,"x"]} gives false.
 */
package com.android.vcamera.internal;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBinaryDetector {
    private static final Logger logger = Logger.getLogger(JsonBinaryDetector.class.getName());

    /**
     * Holds only static methods; the private constructor blocks instantiation.
     */
    private JsonBinaryDetector() {
    }

    private static boolean hasBinaryValue(final Object o) {
        if (null == o) {
            return false;
        }
        if (o instanceof byte[]) {
            return true;
        }

        // Only arrays and objects are descended into, and each one is searched depth-first in
        // iteration order.
        if (o instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) o;
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Object value;
                try {
                    // Null and missing slots become Java null, which the recursive call treats as
                    // non-binary.
                    value = jsonArray.isNull(i) ? null : jsonArray.get(i);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                    // A read error ends the scan of this container only, and the enclosing
                    // container goes on with its remaining entries.
                    return false;
                }
                if (hasBinaryValue(value)) {
                    return true;
                }
            }
        } else if (o instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) o;
            final Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                final String key = it.next();
                Object value;
                try {
                    // JSONObject.NULL values are passed on as they are and fall through to false.
                    value = jsonObject.get(key);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                    return false;
                }
                if (hasBinaryValue(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsBinaryData(final Object o) {
        return hasBinaryValue(o);
    }
}
