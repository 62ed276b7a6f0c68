/*
 * Room type converter that stores a MediaInfo as a Gson JSON string and reads it back. A null
 * column value becomes a new default MediaInfo, not null.
 */
package com.android.vcamera.internal;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.videoeditor.model.MediaInfo;

import java.lang.reflect.Type;

public class MediaInfoConverter {

    /**
     * MediaInfo 转 String
     */
    @TypeConverter
    public static String toJson(MediaInfo mediaInfo) {
        return new Gson().toJson(mediaInfo);
    }

    /**
     * String 转 MediaInfo
     */
    @TypeConverter
    public static MediaInfo fromJson(String mediaInfo) {
        if (mediaInfo == null) {
            return new MediaInfo();
        }
        // The anonymous TypeToken subclass captures the MediaInfo type for Gson to deserialize
        // into.
        Type type = new TypeToken<MediaInfo>() {
        }.getType();
        return new Gson().fromJson(mediaInfo, type);
    }
}
