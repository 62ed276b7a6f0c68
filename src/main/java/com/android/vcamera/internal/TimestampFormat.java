/*
 * Shares one SimpleDateFormat with millisecond precision, using the default locale and time zone.
 */
package com.android.vcamera.internal;

import java.text.SimpleDateFormat;

public abstract class TimestampFormat {
   public static final SimpleDateFormat TIMESTAMP_FORMAT
           = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
}
