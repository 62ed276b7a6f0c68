/*
 * SQLite helper for a two-table database. Only tb_metadata is read and written here, as name and
 * content pairs taken from ChatSession key and value. Every access goes through openDatabase,
 * which prefers a writable handle. Schema changes are handled by dropping and recreating both
 * tables.
 */
package com.android.vcamera.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MetadataDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "OpenHelper";
    /**
     * Raising this number triggers onUpgrade on the next open, which drops both tables and every
     * stored row.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "db_tvu";

    private static final String TABLE_CHAT = "tb_chat";
    private static final String ID_COLUMN = "_id";
    private static final String CONTACT_USER_ID_COLUMN = "contact_user_id";
    private static final String USER_NAME_COLUMN = "user_name";
    private static final String UNREAD_COUNT_COLUMN = "unread_message_count";
    private static final String LAST_MESSAGE_ID_COLUMN = "last_message_id";
    private static final String LAST_MESSAGE_TIME_COLUMN = "last_message_time";
    private static final String CHAT_TYPE_COLUMN = "chat_type";
    private static final String CREATE_CHAT_TABLE_SQL = "CREATE TABLE tb_chat (_id integer primary key autoincrement,contact_user_id varchar,user_name varchar,unread_message_count integer,last_message_id integer,last_message_time varchar,chat_type varchar);";
    private static final String DROP_CHAT_TABLE_SQL = "DROP TABLE IF EXISTS tb_chat";

    private static final String TABLE_METADATA = "tb_metadata";
    private static final String COL_METADATA_NAME = "col_metadata_name";
    private static final String COL_METADATA_CONTENT = "col_metadata_content";
    private static final String CREATE_METADATA_TABLE_SQL = "CREATE TABLE tb_metadata (_id integer primary key autoincrement,col_metadata_name varchar,col_metadata_content varchar);";
    private static final String DROP_METADATA_TABLE_SQL = "DROP TABLE IF EXISTS tb_metadata";

    public MetadataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Falls back to a readable handle when opening a writable one throws SQLiteException. If the
     * fallback also fails, its exception reaches the caller.
     */
    private SQLiteDatabase openDatabase() throws SQLiteException {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            return getReadableDatabase();
        }
    }

    /**
     * Stores the key as name and the value as content, and returns the new row id, or -1 from
     * insert on failure. Nothing is unique, so inserting the same key twice yields two rows.
     */
    public long insertMetadata(ChatSession chatSession) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_METADATA_NAME, chatSession.getKey());
        values.put(COL_METADATA_CONTENT, chatSession.getValue());
        return db.insert(TABLE_METADATA, null, values);
    }

    /**
     * A null where clause deletes every row and returns how many were removed, 0 for an empty
     * table.
     */
    public int deleteAllMetadata() {
        return openDatabase().delete(TABLE_METADATA, null, null);
    }

    /**
     * Synchronized like the inherited close; the log line is written after the database is closed.
     */
    @Override
    public synchronized void close() {
        super.close();
        Logger4.debug(TAG, "SQLiteDatabase:close");
    }

    /**
     * Returns one ChatSession per row, in whatever order the query yields since none is requested.
     * An empty table fails moveToFirst and gives an empty list.
     */
    public List<ChatSession> queryAllMetadata() {
        SQLiteDatabase db = openDatabase();
        List<ChatSession> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_METADATA,
                new String[]{COL_METADATA_NAME, COL_METADATA_CONTENT},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(COL_METADATA_NAME));
                String content = cursor.getString(cursor.getColumnIndex(COL_METADATA_CONTENT));
                list.add(new ChatSession(name, content));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger4.debug(TAG, "SQLiteDatabase:onCreate");
        db.execSQL(CREATE_CHAT_TABLE_SQL);
        db.execSQL(CREATE_METADATA_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger4.debug(TAG, "SQLiteDatabase:onUpgrade");
        db.execSQL(DROP_CHAT_TABLE_SQL);
        db.execSQL(DROP_METADATA_TABLE_SQL);
        onCreate(db);
    }
}
