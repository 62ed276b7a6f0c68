package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.gardario.android.anywhere.TVUApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Moves captured media files to a removable storage card in the background, and keeps the set of
 * tracked file names in shared preferences. Copying is enabled and the preferences are opened
 * through setMediaFileToSd. The path helpers find the removable card's app directory by comparing
 * getExternalFilesDirs against the primary external files directory. They then derive the card's
 * root path and volume name from that directory.
 */
public class StorageHelper {

    private static String LOG_TAG = "k91";
    /**
     * Volatile because it is read on caller threads and written through setMediaFileToSd.
     */
    public static volatile boolean mediaToSdEnabled = false;
    /**
     * Stays null until initPreferences runs. While it is null, saveToPreference and
     * deleteFromPreference do nothing and deleteFromPreference returns false.
     */
    private static SharedPreferences preferences;
    public static final String PREFS_NAME = "SelectExternalSdFiles";
    public static final String FILE_LIST_KEY = "TVUUploadExternalFileList";

    /**
     * Does nothing unless copying is enabled. Each call starts its own background thread, so the
     * caller returns before the copy finishes.
     */
    public static void copyFileToExternalSdCard(final String src_file, final String dst_file) {
        if (mediaToSdEnabled) {
            final File srcFile = new File(src_file);
            final File dstFile = new File(dst_file);
            Logger4.debug(LOG_TAG, "src_file = " + srcFile + ", dst_file = " + dstFile);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // A missing source ends the thread quietly, with no copy and no message.
                    if (!srcFile.exists()) {
                        return;
                    }

                    InputStream in_s = null;
                    OutputStream out_s = null;
                    byte[] buffer = new byte[1024];
                    boolean copy_ok = false;

                    try {
                        in_s = new FileInputStream(srcFile);
                        out_s = new FileOutputStream(dstFile);
                        int read_len = 0;

                        // Copies in 1024-byte chunks until read returns -1.
                        while ((read_len = in_s.read(buffer, 0, 1024)) != -1) {
                            out_s.write(buffer, 0, read_len);
                        }
                        // Only set after the loop completes, so any IOException while opening,
                        // reading or writing leaves it false.
                        copy_ok = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger4.debug(getLogTag(), "copyFileToExternalSdCard exception:" + e.getMessage());
                    } finally {
                        try {
                            if (out_s != null) {
                                out_s.close();
                            }
                            if (in_s != null) {
                                in_s.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure while closing also counts as a failed copy, so the source
                            // file is kept.
                            copy_ok = false;
                        }
                    }

                    if (!copy_ok) {
                        return;
                    }
                    // Runs after the finally block only when the copy succeeded.
                    srcFile.delete();
                    // prepare must come before loop. The looper is quit safely before loop(), so
                    // loop() delivers messages already due and then returns.
                    Looper.prepare();
                    // Posts the destination path under the add_gallary key on the shared
                    // ActionMessage bus.
                    ActionMessage message = new ActionMessage();
                    message.putExtra("add_gallary", dst_file);
                    ActionMessage.bus.post(message);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        }
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Opens the preferences only once. Later calls keep the first instance.
     */
    public static void initPreferences() {
        if (preferences == null) {
            preferences = TVUApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Rewrites the stored set without the given value and returns true if the value was present.
     * The set is written back even when nothing matched. A null value throws NullPointerException
     * once the stored set holds any entry.
     */
    public static boolean deleteFromPreference(String value) {
        boolean return_val = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // The returned set is only read and its entries are copied into a new set, because
            // Android forbids changing the instance that getStringSet returns.
            Set<String> fileValueSet = preferences.getStringSet(FILE_LIST_KEY, new HashSet<String>());
            Set<String> newValueSet = new HashSet<String>();
            if (fileValueSet != null) {
                for (String record : fileValueSet) {
                    if(!value.equals(record)) {
                        newValueSet.add(record);
                    } else {
                        Logger4.debug(LOG_TAG, "deleteFromPreference, fileName = " + value);
                        return_val = true;
                    }
                }
            }
            editor.putStringSet(FILE_LIST_KEY, newValueSet);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
        return return_val;
    }

    /**
     * Takes the second path segment of the start path. For example, /storage/ABCD-1234/ becomes
     * storage/ABCD-1234/ after the first character is dropped. The first slash is at index 7, and
     * substring(8, 17) gives ABCD-1234. This assumes the start path ends with a slash, and a null
     * start path throws NullPointerException when the builder is created.
     */
    public static String getExternalSdName() {
        String extSdStartPath = getExternalSdStartPath();
        StringBuilder extStartPathBuilder = new StringBuilder(extSdStartPath);
        extStartPathBuilder.deleteCharAt(0);
        String extSdName = extStartPathBuilder.substring(extStartPathBuilder.indexOf("/") + 1, extStartPathBuilder.length()-1);
        Logger4.debug(LOG_TAG, "getExternalSdName:" + extSdName);
        return extSdName;
    }

    public static String getExternalSdStartPath() {
        String extSdPath = getExternalSdPath();
        if (extSdPath != null) {
            // Cuts the path just before the first Android segment. For example,
            // /storage/ABCD-1234/Android/data/... becomes /storage/ABCD-1234/. A path without
            // Android would throw StringIndexOutOfBoundsException.
            String extSdStartPath = extSdPath.substring(0, extSdPath.indexOf("Android"));
            Logger4.debug(LOG_TAG, "extSdStartPath=" + extSdStartPath);
            return extSdStartPath;
        } else {
            return null;
        }
    }

    /**
     * Returns the first app Pictures directory that differs from the primary one, with every
     * Pictures in its path swapped for a sibling directory name. The directory is created when
     * missing. Returns null when only the primary storage exists.
     */
    public static String getExternalSdPath() {
        File[] externalStorages = TVUApplication.getAppContext().getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
        File internalStorage = TVUApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Logger4.debug(LOG_TAG, "get internal sd path:" + internalStorage);

        for(int i = 0; i < externalStorages.length; i++) {
            // getExternalFilesDirs may return null entries for storage that is unavailable, so
            // these are skipped.
            if (externalStorages[i] != null && !externalStorages[i].equals(internalStorage)) {
                // stored in external sd card
                File extSdDir = new File(externalStorages[i].getAbsolutePath().replace("Pictures", "tvu-external"));
                if(!extSdDir.exists()) {
                    extSdDir.mkdirs();
                    Logger4.debug(LOG_TAG, "create  external sd directory:"+extSdDir);
                }
                Logger4.debug(LOG_TAG, "external sdcard directory: " + extSdDir);
                return extSdDir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Returns the primary app Pictures directory, or null when that storage is unavailable.
     */
    public static String getInternalSdCardPath() {
        File internalStorage = TVUApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Logger4.debug(LOG_TAG, "getInternalSDCardPath:" + internalStorage);
        if (null != internalStorage) {
            return internalStorage.getAbsolutePath();
        }
        return null;
    }

    /**
     * Reports the state of the primary shared storage only, not the removable card found by
     * getExternalSdPath.
     */
    public static boolean isSdCardMounted() {
        // check external sd card status
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the value to a copied set and writes it back. Adding a name that is already present
     * leaves the set unchanged.
     */
    public static void saveToPreference(String value) {
        if (preferences != null) {
            Logger4.debug(LOG_TAG, "saveToPreference, fileName = " + value);
            SharedPreferences.Editor editor = preferences.edit();
            Set<String> fileValueSet = preferences.getStringSet(FILE_LIST_KEY, new HashSet<String>());
            Set<String> newValueSet = new HashSet<String>();
            if (fileValueSet != null) {
                for (String record : fileValueSet) {
                    newValueSet.add(record);
                }
            }
            newValueSet.add(value);
            editor.putStringSet(FILE_LIST_KEY, newValueSet);
            editor.commit();
        }
    }

    /**
     * Enabling also opens the preferences, so the save and delete methods start working. Disabling
     * leaves the preferences open.
     */
    public static void setMediaFileToSd(boolean value) {
        Logger4.debug(LOG_TAG, "setMediaFileToSD, value = " + value);
        mediaToSdEnabled = value;
        if (mediaToSdEnabled) {
            initPreferences();
        }
    }


}
