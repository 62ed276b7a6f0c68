package com.android.vcamera.internal;

import java.lang.reflect.Field;

public class FieldReader {

    /**
     * Both readers return 0 for a null field or object and on IllegalAccessException, so 0 cannot
     * be told apart from failure. IllegalArgumentException is not caught.
     */
    public static int getIntField(Field field, Object obj) {
        if (field == null || obj == null) {
            return 0;
        }
        try {
            return field.getInt(obj);
        } catch (IllegalAccessException e) {
            Logger2.error("get integer filed failed!", e);
        }
        return 0;
    }

    public static long getLongField(Field field, Object obj) {
        if (field == null || obj == null) {
            return 0;
        }
        try {
            return field.getLong(obj);
        } catch (IllegalAccessException e) {
            Logger2.error("get long field failed!", e);
        }
        return 0;
    }
}
