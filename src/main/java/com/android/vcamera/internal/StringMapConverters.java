package com.android.vcamera.internal;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class StringMapConverters {
    @TypeConverter
    public static Map<String, String> stringToMap(String str) {
        // A null column yields the shared immutable empty map, so callers must not modify the
        // result.
        if (str == null) {
            return Collections.EMPTY_MAP;
        }
        return (Map) new Gson().fromJson(str, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @TypeConverter
    public static String mapToString(Map<String, String> map) {
        // A null map is written as the text null, which reads back as null, not the empty map.
        return new Gson().toJson(map);
    }
}
