/*
 * Single-method contract that returns a Cursor for a given Uri.
 */
package com.android.vcamera.internal;

import android.database.Cursor;
import android.net.Uri;

interface CursorUriQuery {

    Cursor queryCursor(Uri uri);
}
