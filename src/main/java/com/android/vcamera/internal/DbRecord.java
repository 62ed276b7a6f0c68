/*
 * Contract for a record that reads itself from a Cursor row and writes itself out as
 * ContentValues.
 */
package com.android.vcamera.internal;

import android.content.ContentValues;
import android.database.Cursor;

public interface DbRecord {
    void readFromCursor(Cursor cursor);

    ContentValues toContentValues();
}
