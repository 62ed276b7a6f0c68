package com.android.vcamera.internal;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room converters that store a Date as its epoch milliseconds.
 */
public class DateConverter {

    /**
     * A null column gives a null Date.
     */
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
