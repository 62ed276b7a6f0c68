/*
 * Contract for table-level SQL access: an existence check for a table and column, raw and
 * structured queries that return Cursors, and delete, update, insert and replace operations that
 * take ContentValues and return numeric results.
 */
package com.android.vcamera.internal;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabaseAccess {

    boolean exists(String tableName, String columnName);

    Cursor query(String sql, String[] selectionArgs);

    Cursor queryOrdered(String tableName, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy);

    int deleteRows(String tableName, String whereClause, String[] whereArgs);

    int updateRows(
            String tableName, ContentValues values, String whereClause, String[] whereArgs);

    long insertRow(String tableName, String nullColumnHack, ContentValues values);

    long replaceRow(String tableName, String nullColumnHack, ContentValues values);

}
