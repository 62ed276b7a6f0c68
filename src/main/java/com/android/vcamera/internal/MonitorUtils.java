package com.android.vcamera.internal;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public abstract class MonitorUtils {

    /**
     * outputFormat is a SimpleDateFormat pattern, applied in the default locale and time zone. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String formatTimeMillis(long time, String outputFormat) {
        DateFormat dateFormat = new SimpleDateFormat(outputFormat);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns null for non-arrays and throws on a null obj. int, long, float, byte, double,
     * short, boolean and char arrays are matched by simple class name; anything else is cast to
     * Object[].
     */
    public static String arrayToString(Object obj) {
        if (!obj.getClass().isArray()) {
            return null;
        }
        String simpleName = obj.getClass().getSimpleName();
        if (int[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((int[]) obj);
        }
        if (long[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((long[]) obj);
        }
        if (float[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((float[]) obj);
        }
        if (byte[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((byte[]) obj);
        }
        if (double[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((double[]) obj);
        }
        if (short[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((short[]) obj);
        }
        if (boolean[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((boolean[]) obj);
        }
        if (char[].class.getSimpleName().equals(simpleName)) {
            return Arrays.toString((char[]) obj);
        }
        return Arrays.toString((Object[]) obj);
    }

    /**
     * content is written to path. Empty content writes nothing, and an existing
     * file is overwritten. sync() forces the bytes to storage before closing. Failures are logged,
     * never thrown.
     */
    public static void saveInfoToFile(String content, String path) {
        VCameraLog.logDebug("Monitor","saveInfoToFile path = "+path);
        if (TextUtils.isEmpty(content)) {//如果要写入的文件信息为空，则直接返回
            return;
        }

        byte[] bytes = content.getBytes();
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {//如果上一级目录不存在
            parentFile.mkdirs();//创建目录
        }
        try {
            try(FileOutputStream fileOutputStream = new FileOutputStream(path)){
                if (!file.exists()) {//如果文件不存在
                    file.createNewFile();//创建文件
                }
                fileOutputStream.write(bytes);//将字节写入文件
                fileOutputStream.getFD().sync();
            }
        } catch (Exception e) {
            VCameraLog.logDebug("Monitor","saveInfoToFile error:"+e);
            e.printStackTrace();
        }
    }

}
