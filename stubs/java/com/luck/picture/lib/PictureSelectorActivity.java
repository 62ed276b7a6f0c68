// Stand-in for com.luck.picture.lib.PictureSelectorActivity (PictureSelector 2.x), which no registry here serves.
// A screen without a view of its own: it asks the system's document picker for media of the chosen kind (several
// at once in MULTIPLE mode), reads each picked item from its content provider (its type from the provider, else
// from the file's name; its path a file the app can open: the provider's file, else a copy in the cache; its id the
// provider's, else one of its own), and hands the list to the listener
// given to forResult. Needs <activity android:name="com.luck.picture.lib.PictureSelectorActivity"/> in the manifest.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 909;

    private static PictureSelectionModel pendingModel;
    private static OnResultCallbackListener<LocalMedia> pendingListener;

    static void start(Activity from, PictureSelectionModel model, OnResultCallbackListener<LocalMedia> listener) {
        pendingModel = model;
        pendingListener = listener;
        from.startActivity(new Intent(from, PictureSelectorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingModel == null) {
            finish();
            return;
        }
        if (pendingModel.requestedOrientation != -1) {
            setRequestedOrientation(pendingModel.requestedOrientation);
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(PictureMimeType.filterOf(pendingModel.chooseMode));
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pendingModel.selectionMode == PictureConfig.MULTIPLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        int max = pendingModel.selectionMode == PictureConfig.SINGLE ? 1 : pendingModel.maxSelectNum;
        int maxVideos = pendingModel.maxVideoSelectNum > 0 ? pendingModel.maxVideoSelectNum : max;
        int videos = 0;
        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            LocalMedia media = read(uri);
            if (media.getMimeType() != null && media.getMimeType().startsWith("video")) {
                if (videos >= maxVideos) {
                    continue;
                }
                videos++;
            }
            result.add(media);
        }
        deliver(result.isEmpty() && !pendingModel.returnEmpty ? null : result);
    }

    private void deliver(List<LocalMedia> result) {
        OnResultCallbackListener<LocalMedia> listener = pendingListener;
        pendingModel = null;
        pendingListener = null;
        if (listener != null) {
            if (result == null) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
        }
        finish();
    }

    private LocalMedia read(Uri uri) {
        ContentResolver resolver = getContentResolver();
        LocalMedia media = new LocalMedia();
        media.setMimeType(resolver.getType(uri));
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            media.setRealPath(uri.getPath());
            media.setFileName(uri.getLastPathSegment());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                if (col >= 0) {
                    media.setId(cursor.getLong(col));
                }
                col = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (col >= 0) {
                    media.setRealPath(cursor.getString(col));
                }
                col = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (col >= 0) {
                    media.setFileName(cursor.getString(col));
                }
                col = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (col >= 0) {
                    media.setSize(cursor.getLong(col));
                }
                col = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                if (media.getMimeType() == null && col >= 0) {
                    media.setMimeType(cursor.getString(col));
                }
            }
        } catch (RuntimeException e) {
            // A provider that can't be queried leaves the item with its URI and type only.
        }
        // As the library's path is read by the app: a file it can open, the provider's own, else a copy of the item.
        String path = media.getRealPath();
        if (path == null || !new File(path).canRead()) {
            path = copyToCache(uri, media.getFileName());
        }
        media.setPath(path);
        media.setRealPath(path);
        if (path != null && media.getSize() == 0) {
            media.setSize(new File(path).length());
        }
        if (media.getId() == 0 && path != null) {
            // An item the media store has no id for gets one of its own from its file, as ids there are: positive,
            // and never 0 or 1, which the app gives its empty and camera slots.
            long id = path.hashCode() & 0x7fffffffL;
            media.setId(id > 1 ? id : id + 2);
        }
        if (media.getMimeType() == null) {
            // As the library does for a file that no provider types: the type of its name.
            media.setMimeType(URLConnection.guessContentTypeFromName(
                    media.getFileName() != null ? media.getFileName() : uri.getPath()));
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) {
                media.setDuration(Long.parseLong(duration));
            }
            if (width != null && height != null) {
                media.setWidth(Integer.parseInt(width));
                media.setHeight(Integer.parseInt(height));
            }
        } catch (RuntimeException e) {
            // Not a media file the retriever reads (an image, say): duration and size stay 0.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return media;
    }

    /**
     * The item's bytes in a file of the app's cache (named after the item), or null when the provider can't be read.
     */
    private String copyToCache(Uri uri, String name) {
        File dir = new File(getCacheDir(), "picked");
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File copy = new File(dir, (uri.toString().hashCode() & 0x7fffffff) + "_" + new File(String.valueOf(name)).getName());
        dir.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return null;
        }
        return copy.getPath();
    }
}
