/*
 * Declares the Room database for drafts, source files and subtitles at schema version 2, and hands
 * out one shared instance that is created on first use. getInstance builds it under a class lock,
 * at a file inside the app's data directory, and returns that same object on every later call.
 * Callers reach the stored rows through getDraftDao.
 */
package com.gardario.android.anywhere.videoeditor.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.vcamera.internal.DateConverter;
import com.android.vcamera.internal.DraftDao;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaInfoConverter;
import com.android.vcamera.internal.StoragePathUtils;
import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;

@Database(entities = {Draft.class, SourceFile.class, SubTitle.class}, version = 2, exportSchema = false)
@TypeConverters({
        MediaInfoConverter.class, DateConverter.class
})
public abstract class DraftDataBase extends RoomDatabase {
    // The field is volatile so the unlocked first check in getInstance sees either null or a fully
    // built database.
    private static volatile DraftDataBase INSTANCE;
    private static final String DATABASE_NAME = "DraftDataBase.db";

    // Lets Room open a version-1 file as version 2 without changing it. The existing tables stay
    // as they are, and Room's schema check on open then decides whether they fit.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

        }
    };

    public static DraftDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DraftDataBase.class) {
                if (INSTANCE == null) {
                    // Builds a full path, so the file lives in the app's data directory rather
                    // than under a bare name.
                    String path = StoragePathUtils.getDataDirPath() + "/" + DATABASE_NAME;
                    // Uses the application context, so the singleton does not hold on to the
                    // caller's context. The context passed on later calls is ignored.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DraftDataBase.class, path)
                            .addMigrations(MIGRATION_1_2)
                            .build();
                    Logger3.debugTagged("DraftDataBase", path);
                }
            }
        }
        return INSTANCE;
    }

    public abstract DraftDao getDraftDao();
}
