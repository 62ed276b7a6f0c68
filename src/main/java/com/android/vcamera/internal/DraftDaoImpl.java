/*
 * Persists rows of three SQLite tables through Room: draft, sourceFile and subTitle, where
 * sourceFile and subTitle rows point back to a draft by its string draft_id. The constructor
 * builds one insert, one delete and one update adapter per table. Each adapter pairs a SQL string
 * with a bind method that copies entity fields into 1-based statement parameters. Every write
 * method wraps a single adapter call in a transaction inside a deferred RxJava Single.
 * observeDrafts reads all drafts ordered by updatedAt descending and gathers their ids; then, in
 * one transaction, it loads each draft's source files and subtitles with the batched
 * fillSourceFiles and fillSubTitles queries, joins them into DraftWithOperation objects, and
 * re-emits whenever any of the three tables changes.
 */
package com.android.vcamera.internal;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements the abstract DraftDao. Its only state is the database handle and nine adapters, all
 * created once in the constructor and reused by every call, so no per-call data is kept on the
 * instance.
 */
public final class DraftDaoImpl extends DraftDao {
    /**
     * The database that every transaction, query and adapter in this class runs against.
     */
    private final RoomDatabase database;

    /**
     * Writes a Draft with INSERT OR REPLACE, so inserting an id that already exists replaces the
     * old row instead of failing.
     */
    private final EntityInsertionAdapter<Draft> draftInsertionAdapter;

    /**
     * Inserts SourceFile rows; how an id of 0 is treated is set by the nullif in its SQL.
     */
    private final EntityInsertionAdapter<SourceFile> sourceFileInsertionAdapter;

    /**
     * Inserts SubTitle rows with the same OR REPLACE and nullif rules as source files.
     */
    private final EntityInsertionAdapter<SubTitle> subTitleInsertionAdapter;

    /**
     * The delete adapters match on id only; every other field of the passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Draft> draftDeletionAdapter;

    /**
     * Deletes a sourceFile row by its numeric id.
     */
    private final EntityDeletionOrUpdateAdapter<SourceFile> sourceFileDeletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SubTitle> subTitleDeletionAdapter;

    /**
     * The update adapters rewrite every column of the row whose id matches, using UPDATE OR ABORT
     * so that a constraint violation aborts the statement.
     */
    private final EntityDeletionOrUpdateAdapter<Draft> draftUpdateAdapter;

    /**
     * Rewrites all nine sourceFile columns of the row with a matching id.
     */
    private final EntityDeletionOrUpdateAdapter<SourceFile> sourceFileUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter<SubTitle> subTitleUpdateAdapter;

    /**
     * Builds all nine adapters against the given database; they only hold SQL text and bind logic,
     * so constructing them does no database work.
     */
    public DraftDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.draftInsertionAdapter = new EntityInsertionAdapter<Draft>(__db) {
            @Override
            public String createQuery() {
                // Draft ids are strings bound exactly as given, so the caller must supply the id;
                // this table gets no automatic key from the insert.
                return "INSERT OR REPLACE INTO `draft` (`id`,`name`,`duration_ms`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final Draft value) {
                // Nullable reference fields are bound as SQL NULL when null, and as their value
                // otherwise.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // Parameter positions are 1-based and must follow the column order in the SQL
                // text; adding or reordering a column means changing the query and every bind call
                // together.
                stmt.bindLong(3, value.duration);
                final Long _tmp;
                // The date field goes through DateConverter to a nullable Long; a null result is
                // stored as NULL, any other as an integer.
                _tmp = DateConverter.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
            }
        };
        // Insert adapter for source files; the same bind order is repeated in the update adapter
        // below.
        this.sourceFileInsertionAdapter = new EntityInsertionAdapter<SourceFile>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, which SQLite fills with a fresh
                // row id when the column is an integer primary key. Any nonzero id is written as
                // given and, with OR REPLACE, overwrites the row holding that id.
                return "INSERT OR REPLACE INTO `sourceFile` (`id`,`file_path`,`duration_ms`,`is_cut`,`cut_start_ms`,`cut_end_ms`,`draft_id`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SourceFile value) {
                // The id is a primitive long, so it is always bound; a value of 0 becomes NULL
                // only through the nullif in the SQL.
                stmt.bindLong(1, value.id);
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                stmt.bindLong(3, value.duration);
                final int _tmp;
                // The boolean is stored as 1 or 0, and fillSourceFiles reads any nonzero value
                // back as true.
                _tmp = value.isCut ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.cutStart);
                stmt.bindLong(6, value.cutEnd);
                // draft_id ties the file to its draft's string id. A null draftId stores a row
                // that no draft lookup can reach, because fillSourceFiles skips rows with a NULL
                // draft_id.
                if (value.draftId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.draftId);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.createdAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_2);
                }
            }
        };
        // Insert adapter for subtitles; the update adapter below binds the same twenty values in
        // the same order, plus the id.
        this.subTitleInsertionAdapter = new EntityInsertionAdapter<SubTitle>(__db) {
            @Override
            public String createQuery() {
                // Same nullif(?, 0) rule as for source files: a SubTitle with id 0 is inserted
                // with a NULL id, and any other id replaces the row with that id.
                return "INSERT OR REPLACE INTO `subTitle` (`id`,`draft_id`,`initX`,`initY`,`scale`,`angle`,`midX`,`midY`,`text`,`text_color`,`bg_color`,`stroke_color`,`start_PX`,`end_PX`,`stroke`,`tag`,`createdAt`,`updatedAt`,`content`,`colorResId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SubTitle value) {
                stmt.bindLong(1, value.id);
                if (value.draftId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.draftId);
                }
                // Position, scale and angle are bound as doubles, but fillSubTitles reads them
                // back with getFloat, so the values that come back carry only float precision.
                stmt.bindDouble(3, value.initX);
                stmt.bindDouble(4, value.initY);
                stmt.bindDouble(5, value.scale);
                stmt.bindDouble(6, value.angle);
                stmt.bindDouble(7, value.midX);
                stmt.bindDouble(8, value.midY);
                if (value.text == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.text);
                }
                // Colours, pixel offsets and stroke are widened to long for binding and read back
                // with getInt in fillSubTitles.
                stmt.bindLong(10, value.textColor);
                stmt.bindLong(11, value.bgColor);
                stmt.bindLong(12, value.strokeColor);
                stmt.bindLong(13, value.startPX);
                stmt.bindLong(14, value.endPX);
                stmt.bindLong(15, value.stroke);
                if (value.tag == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.tag);
                }
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_1);
                }
                if (value.content == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.content);
                }
                // colorResId is the 20th and last parameter, matching its place at the end of the
                // column list.
                stmt.bindLong(20, value.colorResId);
            }
        };
        // Delete adapter for drafts, keyed on the string id.
        this.draftDeletionAdapter = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound. A Draft whose id is null binds NULL, and because `id =
                // NULL` is never true in SQL, the delete removes nothing and reports 0.
                return "DELETE FROM `draft` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final Draft value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.sourceFileDeletionAdapter = new EntityDeletionOrUpdateAdapter<SourceFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `sourceFile` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SourceFile value) {
                // There is no nullif here, unlike the insert, so an id of 0 is matched literally
                // against the stored ids.
                stmt.bindLong(1, value.id);
            }
        };
        this.subTitleDeletionAdapter = new EntityDeletionOrUpdateAdapter<SubTitle>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `subTitle` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SubTitle value) {
                // Only the numeric id is bound; the subtitle's other fields do not affect which
                // row is deleted.
                stmt.bindLong(1, value.id);
            }
        };
        // Update adapter for drafts; it binds six parameters, the last one for the WHERE clause.
        this.draftUpdateAdapter = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
            @Override
            public String createQuery() {
                // The id is both set and matched, and both slots get the same value, so the key
                // never changes. A Draft with no matching row updates nothing and yields 0; no row
                // is inserted.
                return "UPDATE OR ABORT `draft` SET `id` = ?,`name` = ?,`duration_ms` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final Draft value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.duration);
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                // The sixth parameter fills the WHERE clause and repeats the id bound first.
                if (value.id == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.id);
                }
            }
        };
        // Update adapter for source files; it binds ten parameters, the tenth for the WHERE
        // clause.
        this.sourceFileUpdateAdapter = new EntityDeletionOrUpdateAdapter<SourceFile>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `sourceFile` SET `id` = ?,`file_path` = ?,`duration_ms` = ?,`is_cut` = ?,`cut_start_ms` = ?,`cut_end_ms` = ?,`draft_id` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SourceFile value) {
                stmt.bindLong(1, value.id);
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                stmt.bindLong(3, value.duration);
                final int _tmp;
                _tmp = value.isCut ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.cutStart);
                stmt.bindLong(6, value.cutEnd);
                if (value.draftId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.draftId);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.createdAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_2);
                }
                // The tenth parameter is the WHERE id, the same value bound first.
                stmt.bindLong(10, value.id);
            }
        };
        // Update adapter for subtitles; it binds twenty-one parameters, the last for the WHERE
        // clause.
        this.subTitleUpdateAdapter = new EntityDeletionOrUpdateAdapter<SubTitle>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `subTitle` SET `id` = ?,`draft_id` = ?,`initX` = ?,`initY` = ?,`scale` = ?,`angle` = ?,`midX` = ?,`midY` = ?,`text` = ?,`text_color` = ?,`bg_color` = ?,`stroke_color` = ?,`start_PX` = ?,`end_PX` = ?,`stroke` = ?,`tag` = ?,`createdAt` = ?,`updatedAt` = ?,`content` = ?,`colorResId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final SubTitle value) {
                stmt.bindLong(1, value.id);
                if (value.draftId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.draftId);
                }
                stmt.bindDouble(3, value.initX);
                stmt.bindDouble(4, value.initY);
                stmt.bindDouble(5, value.scale);
                stmt.bindDouble(6, value.angle);
                stmt.bindDouble(7, value.midX);
                stmt.bindDouble(8, value.midY);
                if (value.text == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.text);
                }
                stmt.bindLong(10, value.textColor);
                stmt.bindLong(11, value.bgColor);
                stmt.bindLong(12, value.strokeColor);
                stmt.bindLong(13, value.startPX);
                stmt.bindLong(14, value.endPX);
                stmt.bindLong(15, value.stroke);
                if (value.tag == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.tag);
                }
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_1);
                }
                if (value.content == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.content);
                }
                stmt.bindLong(20, value.colorResId);
                // The twenty-first parameter is the WHERE id, matching the id bound first.
                stmt.bindLong(21, value.id);
            }
        };
    }

    /**
     * Appends every sourceFile row whose draft_id equals a key of the map to that key's list; the
     * lists are filled in place and nothing is returned. Keys with no rows keep the list they had.
     * It is called from observeDrafts inside that method's transaction.
     */
    private void fillSourceFiles(final ArrayMap<String, ArrayList<SourceFile>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // An empty map would produce `IN ()`, so the method returns before running any query.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Each key takes one bind parameter, and the library caps parameters per statement, so
        // larger maps are split. With the cap at 999, a map of 2,100 keys runs as batches of 999,
        // 999 and 102.
        if (_map.size() > androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // recursively fetch from _map
            ArrayMap<String, ArrayList<SourceFile>> _tmpInnerMap = new ArrayMap<String, ArrayList<SourceFile>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The inner map reuses the outer map's list objects, so rows added by the
                // recursive calls land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillSourceFiles(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<SourceFile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial batch. When the key count is an exact multiple of the cap,
            // the counter is 0 here and no empty call is made.
            if (_tmpIndex > 0) {
                fillSourceFiles(_tmpInnerMap);
            }
            // The recursive calls did all the work, so this level must not also run the single
            // query on the oversized map.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`file_path`,`duration_ms`,`is_cut`,`cut_start_ms`,`cut_end_ms`,`draft_id`,`createdAt`,`updatedAt` FROM `sourceFile` WHERE `draft_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // Appends one comma-separated placeholder per key; for example, three keys give `IN
        // (?,?,?)`.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // Binding follows key-set iteration order. Since IN ignores order, rows are matched back
        // by their key value below, not by position.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The cursor is closed in the finally block on every path, including the early return just
        // below.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "draft_id");
            // Without a draft_id column the rows cannot be tied to a draft, so nothing is added.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Each column index is looked up once before the loop; a column missing from the
            // cursor gives -1, and the matching field keeps its default.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "file_path");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration_ms");
            final int _cursorIndexOfIsCut = CursorUtil.getColumnIndex(_cursor, "is_cut");
            final int _cursorIndexOfCutStart = CursorUtil.getColumnIndex(_cursor, "cut_start_ms");
            final int _cursorIndexOfCutEnd = CursorUtil.getColumnIndex(_cursor, "cut_end_ms");
            final int _cursorIndexOfDraftId = CursorUtil.getColumnIndex(_cursor, "draft_id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
            while(_cursor.moveToNext()) {
                // A row with a NULL draft_id belongs to no draft and is skipped.
                if (_cursor.isNull(_itemKeyIndex)) {
                    continue;
                }
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                // The lookup is exact: a row is added only when its draft_id is one of the
                // requested keys.
                final ArrayList<SourceFile> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final SourceFile _item_1;
                    _item_1 = new SourceFile();
                    if (_cursorIndexOfId != -1) {
                        _item_1.id = _cursor.getLong(_cursorIndexOfId);
                    }
                    if (_cursorIndexOfPath != -1) {
                        _item_1.path = _cursor.getString(_cursorIndexOfPath);
                    }
                    if (_cursorIndexOfDuration != -1) {
                        _item_1.duration = _cursor.getLong(_cursorIndexOfDuration);
                    }
                    if (_cursorIndexOfIsCut != -1) {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCut);
                        // Reverses the 1/0 encoding used on insert, so any nonzero value reads as
                        // true.
                        _item_1.isCut = _tmp_1 != 0;
                    }
                    if (_cursorIndexOfCutStart != -1) {
                        _item_1.cutStart = _cursor.getLong(_cursorIndexOfCutStart);
                    }
                    if (_cursorIndexOfCutEnd != -1) {
                        _item_1.cutEnd = _cursor.getLong(_cursorIndexOfCutEnd);
                    }
                    if (_cursorIndexOfDraftId != -1) {
                        _item_1.draftId = _cursor.getString(_cursorIndexOfDraftId);
                    }
                    if (_cursorIndexOfCreatedAt != -1) {
                        final Long _tmp_2;
                        // The explicit isNull check passes null to DateConverter for a NULL date,
                        // keeping it distinct from a stored number.
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item_1.createdAt = DateConverter.fromTimestamp(_tmp_2);
                    }
                    if (_cursorIndexOfUpdatedAt != -1) {
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        _item_1.updatedAt = DateConverter.fromTimestamp(_tmp_3);
                    }
                    // The query has no ORDER BY, so the order of each list follows whatever order
                    // SQLite returns the rows in.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Same contract as fillSourceFiles, but for subTitle rows: each row whose draft_id matches a
     * key is appended to that key's list, and keys above the bind-parameter cap are sent in
     * batches.
     */
    private void fillSubTitles(final ArrayMap<String, ArrayList<SubTitle>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Splits the keys into batches no larger than the cap; each batch shares the caller's
        // lists, so results reach them directly.
        if (_map.size() > androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // recursively fetch from _map
            ArrayMap<String, ArrayList<SubTitle>> _tmpInnerMap = new ArrayMap<String, ArrayList<SubTitle>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch is flushed at once and a fresh map is started, so no single query
                // binds more than the cap.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillSubTitles(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<SubTitle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Flushes the leftover keys of the last, partial batch.
            if (_tmpIndex > 0) {
                fillSubTitles(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`draft_id`,`initX`,`initY`,`scale`,`angle`,`midX`,`midY`,`text`,`text_color`,`bg_color`,`stroke_color`,`start_PX`,`end_PX`,`stroke`,`tag`,`createdAt`,`updatedAt`,`content`,`colorResId` FROM `subTitle` WHERE `draft_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // One placeholder per key, bound in key-set order just below.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "draft_id");
            // Without a draft_id column no row can be matched, so the cursor is closed and the
            // lists stay unchanged.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfDraftId = CursorUtil.getColumnIndex(_cursor, "draft_id");
            final int _cursorIndexOfInitX = CursorUtil.getColumnIndex(_cursor, "initX");
            final int _cursorIndexOfInitY = CursorUtil.getColumnIndex(_cursor, "initY");
            final int _cursorIndexOfScale = CursorUtil.getColumnIndex(_cursor, "scale");
            final int _cursorIndexOfAngle = CursorUtil.getColumnIndex(_cursor, "angle");
            final int _cursorIndexOfMidX = CursorUtil.getColumnIndex(_cursor, "midX");
            final int _cursorIndexOfMidY = CursorUtil.getColumnIndex(_cursor, "midY");
            final int _cursorIndexOfText = CursorUtil.getColumnIndex(_cursor, "text");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndex(_cursor, "text_color");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndex(_cursor, "bg_color");
            final int _cursorIndexOfStrokeColor = CursorUtil.getColumnIndex(_cursor, "stroke_color");
            final int _cursorIndexOfStartPX = CursorUtil.getColumnIndex(_cursor, "start_PX");
            final int _cursorIndexOfEndPX = CursorUtil.getColumnIndex(_cursor, "end_PX");
            final int _cursorIndexOfStroke = CursorUtil.getColumnIndex(_cursor, "stroke");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndex(_cursor, "tag");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfColorResId = CursorUtil.getColumnIndex(_cursor, "colorResId");
            while(_cursor.moveToNext()) {
                // Rows with a NULL draft_id are skipped, since no list is keyed by them.
                if (_cursor.isNull(_itemKeyIndex)) {
                    continue;
                }
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                final ArrayList<SubTitle> _tmpRelation = _map.get(_tmpKey);
                // A row whose draft_id is not a requested key is dropped without building a
                // SubTitle.
                if (_tmpRelation != null) {
                    final SubTitle _item_1;
                    _item_1 = new SubTitle();
                    if (_cursorIndexOfId != -1) {
                        _item_1.id = _cursor.getLong(_cursorIndexOfId);
                    }
                    if (_cursorIndexOfDraftId != -1) {
                        _item_1.draftId = _cursor.getString(_cursorIndexOfDraftId);
                    }
                    if (_cursorIndexOfInitX != -1) {
                        // Coordinates, scale and angle are read as floats, whatever precision they
                        // were bound with.
                        _item_1.initX = _cursor.getFloat(_cursorIndexOfInitX);
                    }
                    if (_cursorIndexOfInitY != -1) {
                        _item_1.initY = _cursor.getFloat(_cursorIndexOfInitY);
                    }
                    if (_cursorIndexOfScale != -1) {
                        _item_1.scale = _cursor.getFloat(_cursorIndexOfScale);
                    }
                    if (_cursorIndexOfAngle != -1) {
                        _item_1.angle = _cursor.getFloat(_cursorIndexOfAngle);
                    }
                    if (_cursorIndexOfMidX != -1) {
                        _item_1.midX = _cursor.getFloat(_cursorIndexOfMidX);
                    }
                    if (_cursorIndexOfMidY != -1) {
                        _item_1.midY = _cursor.getFloat(_cursorIndexOfMidY);
                    }
                    if (_cursorIndexOfText != -1) {
                        _item_1.text = _cursor.getString(_cursorIndexOfText);
                    }
                    if (_cursorIndexOfTextColor != -1) {
                        _item_1.textColor = _cursor.getInt(_cursorIndexOfTextColor);
                    }
                    if (_cursorIndexOfBgColor != -1) {
                        _item_1.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
                    }
                    if (_cursorIndexOfStrokeColor != -1) {
                        _item_1.strokeColor = _cursor.getInt(_cursorIndexOfStrokeColor);
                    }
                    if (_cursorIndexOfStartPX != -1) {
                        _item_1.startPX = _cursor.getInt(_cursorIndexOfStartPX);
                    }
                    if (_cursorIndexOfEndPX != -1) {
                        _item_1.endPX = _cursor.getInt(_cursorIndexOfEndPX);
                    }
                    if (_cursorIndexOfStroke != -1) {
                        _item_1.stroke = _cursor.getInt(_cursorIndexOfStroke);
                    }
                    if (_cursorIndexOfTag != -1) {
                        _item_1.tag = _cursor.getString(_cursorIndexOfTag);
                    }
                    if (_cursorIndexOfCreatedAt != -1) {
                        final Long _tmp_1;
                        // A NULL timestamp is handed to DateConverter as null instead of being
                        // read as a number.
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item_1.createdAt = DateConverter.fromTimestamp(_tmp_1);
                    }
                    if (_cursorIndexOfUpdatedAt != -1) {
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        _item_1.updatedAt = DateConverter.fromTimestamp(_tmp_2);
                    }
                    if (_cursorIndexOfContent != -1) {
                        _item_1.content = _cursor.getString(_cursorIndexOfContent);
                    }
                    if (_cursorIndexOfColorResId != -1) {
                        _item_1.colorResId = _cursor.getInt(_cursorIndexOfColorResId);
                    }
                    // Appends to the list the caller owns, so the subtitle appears in
                    // observeDrafts' map.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Single.fromCallable defers the write until subscription and runs it on the subscribing
     * thread. The emitted Long is the row id returned by the insert.
     */
    @Override
    public Single<Long> insertDraft(final Draft draft) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The transaction commits only once setTransactionSuccessful has run. If the
                // insert throws, endTransaction rolls it back and the Single signals the error.
                database.beginTransaction();
                try {
                    final Long _result = draftInsertionAdapter.insertAndReturnId(draft);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts one source file; the emitted value is the inserted row's id as reported by the
     * insert, not necessarily the id field passed in when that field is 0.
     */
    @Override
    public Single<Long> insertSourceFile(final SourceFile sourceFile) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    final Long _result = sourceFileInsertionAdapter.insertAndReturnId(sourceFile);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * All files are written in one transaction, so either every row lands or, on an error, none
     * does. The emitted list holds one row id per input, in input order.
     */
    @Override
    public Single<List<Long>> insertSourceFiles(final List<SourceFile> sourceFiles) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                database.beginTransaction();
                try {
                    final List<Long> _result = sourceFileInsertionAdapter.insertAndReturnIdsList(sourceFiles);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts one subtitle and emits the inserted row's id.
     */
    @Override
    public Single<Long> insertSubTitle(final SubTitle subTitle) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    final Long _result = subTitleInsertionAdapter.insertAndReturnId(subTitle);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts all subtitles in one transaction and emits their row ids in input order; a failure
     * on any one rolls back the whole list.
     */
    @Override
    public Single<List<Long>> insertSubTitles(final List<SubTitle> subTitles) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                database.beginTransaction();
                try {
                    final List<Long> _result = subTitleInsertionAdapter.insertAndReturnIdsList(subTitles);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes by id and emits the number of rows removed, which is 0 when no row has that id. This
     * statement touches only the draft table.
     */
    @Override
    public Single<Integer> deleteDraft(final Draft draft) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = draftDeletionAdapter.handle(draft);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes one source file by id and emits the removed-row count, which is 0 when the id is
     * absent.
     */
    @Override
    public Single<Integer> deleteSourceFile(final SourceFile source) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = sourceFileDeletionAdapter.handle(source);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * handleMultiple runs the delete once per entity and sums the counts. Because all of it runs
     * in one transaction, a failure partway restores the rows already deleted.
     */
    @Override
    public Single<Integer> deleteSourceFiles(final List<SourceFile> source) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = sourceFileDeletionAdapter.handleMultiple(source);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes one subtitle by id and emits the removed-row count.
     */
    @Override
    public Single<Integer> deleteSubTitle(final SubTitle source) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = subTitleDeletionAdapter.handle(source);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes each subtitle by id in one transaction and emits the total removed; an empty list
     * emits 0.
     */
    @Override
    public Single<Integer> deleteSubTitles(final List<SubTitle> source) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = subTitleDeletionAdapter.handleMultiple(source);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Rewrites the draft row with the same id and emits the number of rows changed. When the id is
     * absent this is 0 and nothing is inserted.
     */
    @Override
    public Single<Integer> updateDraft(final Draft draft) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = draftUpdateAdapter.handle(draft);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Rewrites one source file row by id and emits the changed-row count, 0 when the id has no
     * row.
     */
    @Override
    public Single<Integer> updateSourceFile(final SourceFile sourceFile) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = sourceFileUpdateAdapter.handle(sourceFile);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Updates every file in one transaction. The summed count shows how many ids were found; for
     * example, three files of which one is absent give 2.
     */
    @Override
    public Single<Integer> updateSourceFiles(final List<SourceFile> sourceFiles) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = sourceFileUpdateAdapter.handleMultiple(sourceFiles);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Rewrites one subtitle row by id and emits the changed-row count.
     */
    @Override
    public Single<Integer> updateSubTitle(final SubTitle subTitle) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = subTitleUpdateAdapter.handle(subTitle);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Updates all subtitles in one transaction and emits the total rows changed; a failure rolls
     * back every update in the list.
     */
    @Override
    public Single<Integer> updateSubTitles(final List<SubTitle> subTitles) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    final int _total;
                    _total = subTitleUpdateAdapter.handleMultiple(subTitles);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Emits the full list of drafts with their files and subtitles, and re-runs the query whenever
     * the draft, sourceFile or subTitle table changes, so a write through any method above
     * triggers a fresh list.
     */
    @Override
    public Observable<List<DraftWithOperation>> observeDrafts() {
        // Orders drafts with the latest updatedAt first; in SQLite, rows whose updatedAt is NULL
        // sort last in descending order.
        final String _sql = "SELECT * FROM draft order by updatedAt desc";
        // The statement is acquired once and shared by every re-run of call(); it is released only
        // when the callable is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array names every table the result reads, so a write to any of them re-runs
        // call(). Leaving one out would let stale children sit in the emitted list.
        return RxRoom.createObservable(database, true, new String[] {"sourceFile","subTitle","draft"}, new Callable<List<DraftWithOperation>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<DraftWithOperation> call() throws Exception {
                // The parent query and both child queries run in one transaction so they read the
                // same data, instead of a draft being paired with files from a later write.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        // These indexes throw if a column is missing, unlike the -1 handling in
                        // the fill methods, because every Draft column is required here.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
                        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                        // Maps from draft id to the lists that will hold that draft's children;
                        // the first pass fills them with empty lists.
                        final ArrayMap<String, ArrayList<SourceFile>> _collectionMSourceFiles = new ArrayMap<String, ArrayList<SourceFile>>();
                        final ArrayMap<String, ArrayList<SubTitle>> _collectionMSubTitleList = new ArrayMap<String, ArrayList<SubTitle>>();
                        while (_cursor.moveToNext()) {
                            // The first pass only registers ids. A row with a NULL id gets no
                            // entry and later receives fresh empty lists.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                                // Duplicate ids reuse the same list, so two rows with one id end
                                // up sharing one list object.
                                ArrayList<SourceFile> _tmpRelation = _collectionMSourceFiles.get(_tmpKey);
                                if (_tmpRelation == null) {
                                    _tmpRelation = new ArrayList<SourceFile>();
                                    _collectionMSourceFiles.put(_tmpKey, _tmpRelation);
                                }
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                                ArrayList<SubTitle> _tmpRelation_1 = _collectionMSubTitleList.get(_tmpKey_1);
                                if (_tmpRelation_1 == null) {
                                    _tmpRelation_1 = new ArrayList<SubTitle>();
                                    _collectionMSubTitleList.put(_tmpKey_1, _tmpRelation_1);
                                }
                            }
                        }
                        // Rewinds to before the first row so that the second pass reads every
                        // draft again from the top.
                        _cursor.moveToPosition(-1);
                        // Fills both maps with one batched query each, or a few when the ids
                        // exceed the bind cap, instead of one query per draft.
                        fillSourceFiles(_collectionMSourceFiles);
                        fillSubTitles(_collectionMSubTitleList);
                        // Sized to the row count, since each draft row yields exactly one result.
                        final List<DraftWithOperation> _result = new ArrayList<DraftWithOperation>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final Draft _item;
                            // The Draft is set to null only when all five columns are NULL; any
                            // single non-NULL column produces a Draft object.
                            final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId)
                                    && _cursor.isNull(_cursorIndexOfName)
                                    && _cursor.isNull(_cursorIndexOfDuration)
                                    && _cursor.isNull(_cursorIndexOfCreatedAt)
                                    && _cursor.isNull(_cursorIndexOfUpdatedAt);
                            if (_tmpIsNull) {
                                _item = null;
                            } else {
                                _item = new Draft();
                                _item.id = _cursor.getString(_cursorIndexOfId);
                                _item.name = _cursor.getString(_cursorIndexOfName);
                                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                                final Long _tmp;
                                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                                }
                                _item.createdAt = DateConverter.fromTimestamp(_tmp);
                                final Long _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                                }
                                _item.updatedAt = DateConverter.fromTimestamp(_tmp_1);
                            }
                            // Children are looked up by the same id used in the first pass. A null
                            // id or a missing entry falls back to a new empty list, so neither
                            // list field is ever null.
                            ArrayList<SourceFile> _tmpMSourceFilesCollection = null;
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
                                _tmpMSourceFilesCollection = _collectionMSourceFiles.get(_tmpKey_2);
                            }
                            if (_tmpMSourceFilesCollection == null) {
                                _tmpMSourceFilesCollection = new ArrayList<SourceFile>();
                            }
                            ArrayList<SubTitle> _tmpMSubTitleListCollection = null;
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
                                _tmpMSubTitleListCollection = _collectionMSubTitleList.get(_tmpKey_3);
                            }
                            if (_tmpMSubTitleListCollection == null) {
                                _tmpMSubTitleListCollection = new ArrayList<SubTitle>();
                            }
                            // Pairs each draft with its two lists; the draft itself may be null,
                            // as described above.
                            final DraftWithOperation _tmpObject = new DraftWithOperation();
                            _tmpObject.draft = _item;
                            _tmpObject.mSourceFiles = _tmpMSourceFilesCollection;
                            _tmpObject.mSubTitleList = _tmpMSubTitleListCollection;
                            _result.add(_tmpObject);
                        }
                        // Marks the read transaction successful before returning. The inner
                        // finally closes the cursor first, then the outer finally ends the
                        // transaction.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }
}
