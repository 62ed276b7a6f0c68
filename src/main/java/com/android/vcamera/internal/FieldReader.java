/*
 * Reads an int or long field from an object through reflection, returning 0 when the field or
 * target is null or the access is refused.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Field;

public class FieldReader {

    public static int getIntField(Field field, Object target) {
        if (field == null || target == null) {
            return 0;
        }
        try {
            return field.getInt(target);
        } catch (IllegalAccessException e) {
            // An IllegalAccessException is logged and turned into 0, so a caller can't tell a
            // refused read from a field that really holds 0.
            Logger2.error("get integer filed failed!", e);
        }
        return 0;
    }

    public static long getLongField(Field field, Object target) {
        if (field == null || target == null) {
            return 0;
        }
        try {
            return field.getLong(target);
        } catch (IllegalAccessException e) {
            Logger2.error("get long field failed!", e);
        }
        return 0;
    }
}
