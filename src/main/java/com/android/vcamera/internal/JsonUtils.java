package com.android.vcamera.internal;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions through one shared Gson instance. Malformed JSON throws JsonSyntaxException to
 * the caller, and a null or empty string parses to null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * For generic types, such as a TypeToken's Map<String, SlotInfoBean>.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * Serializes src as the given type, so only the fields that type declares are written.
     */
    public static String toJson(Object src, Type typeOfSrc) {
        return GSON.toJson(src, typeOfSrc);
    }

    /**
     * The other names callers use for toJson(src, typeOfSrc).
     */
    public static String toJsonAs(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc);
    }

    public static String toJsonOf(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc);
    }

    public static String convert(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc);
    }
}
