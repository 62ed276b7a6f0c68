/*
 * Implements the Room database for drafts, source files and subtitles. It supplies the open helper
 * that creates, migrates and validates the three tables, the invalidation tracker that watches
 * them, a bulk clear, and a lazily built DAO. On open, RoomOpenHelper compares the identity hash
 * stored in room_master_table with the one passed here. It then runs createAllTables for a new
 * file or the registered migrations for an older version, and checks the tables against the column
 * lists in onValidateSchema. The CREATE statements and those column lists describe one schema, so
 * a change to one must also be made to the other.
 */
package com.gardario.android.anywhere.videoeditor.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.vcamera.internal.DraftDao;
import com.android.vcamera.internal.DraftDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DraftDataBase_Impl extends DraftDataBase {
  /**
   * The field is volatile so the unlocked read in getDraftDao sees a fully constructed DAO.
   */
  private volatile DraftDao _draftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate must equal the version in DraftDataBase's @Database
    // annotation, or opening and migrating would work against the wrong number.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The draft id is a TEXT primary key with no autoincrement, so the code that inserts a
        // draft supplies its id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `draft` (`id` TEXT NOT NULL, `name` TEXT, `duration_ms` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, PRIMARY KEY(`id`))");
        // sourceFile and subTitle get autoincrement integer ids and refer to a draft only through
        // a draft_id text column. No foreign key is declared, so deleting a draft leaves its rows
        // in these tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sourceFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_path` TEXT, `duration_ms` INTEGER NOT NULL, `is_cut` INTEGER NOT NULL, `cut_start_ms` INTEGER NOT NULL, `cut_end_ms` INTEGER NOT NULL, `draft_id` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subTitle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `draft_id` TEXT, `initX` REAL NOT NULL, `initY` REAL NOT NULL, `scale` REAL NOT NULL, `angle` REAL NOT NULL, `midX` REAL NOT NULL, `midY` REAL NOT NULL, `text` TEXT, `text_color` INTEGER NOT NULL, `bg_color` INTEGER NOT NULL, `stroke_color` INTEGER NOT NULL, `start_PX` INTEGER NOT NULL, `end_PX` INTEGER NOT NULL, `stroke` INTEGER NOT NULL, `tag` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `content` TEXT, `colorResId` INTEGER NOT NULL)");
        // The master table always holds a single row with the fixed id 42. INSERT OR REPLACE
        // overwrites that row, so there is one stored identity hash for later opens to compare.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d6df1eacaddfc734f2750e17e24adf3')");
      }

      // Runs when Room discards the schema instead of migrating. Listeners get
      // onDestructiveMigration only after all three tables are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `draft`");
        _db.execSQL("DROP TABLE IF EXISTS `sourceFile`");
        _db.execSQL("DROP TABLE IF EXISTS `subTitle`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a newly created file, after createAllTables has built the tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Saves the open handle and sets up the invalidation tracker before user callbacks run, so
      // onOpen listeners find a database that already tracks changes.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops full-text-search sync triggers before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected layout of each table and compares it with what TableInfo.read finds in
      // the file. The first table that differs ends the check with a message showing both layouts.
      // Column arguments are, in order: name, type, not-null flag, primary-key position (1 for id,
      // 0 otherwise), default value (none here) and origin. Example: if duration_ms in draft were
      // nullable in the file, Expected would show notNull true and Found false, and validation
      // would fail.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacities match the column counts: 5 for draft, 9 for sourceFile and 20 for
        // subTitle.
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(5);
        _columnsDraft.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("duration_ms", new TableInfo.Column("duration_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected for any of the three tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraft = new TableInfo("draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final TableInfo _existingDraft = TableInfo.read(_db, "draft");
        if (! _infoDraft.equals(_existingDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "draft(com.gardario.android.anywhere.videoeditor.db.draft.Draft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsSourceFile = new HashMap<String, TableInfo.Column>(9);
        _columnsSourceFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("duration_ms", new TableInfo.Column("duration_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("is_cut", new TableInfo.Column("is_cut", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("cut_start_ms", new TableInfo.Column("cut_start_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("cut_end_ms", new TableInfo.Column("cut_end_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("draft_id", new TableInfo.Column("draft_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFile.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSourceFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSourceFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSourceFile = new TableInfo("sourceFile", _columnsSourceFile, _foreignKeysSourceFile, _indicesSourceFile);
        final TableInfo _existingSourceFile = TableInfo.read(_db, "sourceFile");
        if (! _infoSourceFile.equals(_existingSourceFile)) {
          return new RoomOpenHelper.ValidationResult(false, "sourceFile(com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile).\n"
                  + " Expected:\n" + _infoSourceFile + "\n"
                  + " Found:\n" + _existingSourceFile);
        }
        final HashMap<String, TableInfo.Column> _columnsSubTitle = new HashMap<String, TableInfo.Column>(20);
        _columnsSubTitle.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("draft_id", new TableInfo.Column("draft_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("initX", new TableInfo.Column("initX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("initY", new TableInfo.Column("initY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("scale", new TableInfo.Column("scale", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("angle", new TableInfo.Column("angle", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("midX", new TableInfo.Column("midX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("midY", new TableInfo.Column("midY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("text_color", new TableInfo.Column("text_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("stroke_color", new TableInfo.Column("stroke_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("start_PX", new TableInfo.Column("start_PX", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("end_PX", new TableInfo.Column("end_PX", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("stroke", new TableInfo.Column("stroke", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTitle.put("colorResId", new TableInfo.Column("colorResId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubTitle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubTitle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubTitle = new TableInfo("subTitle", _columnsSubTitle, _foreignKeysSubTitle, _indicesSubTitle);
        final TableInfo _existingSubTitle = TableInfo.read(_db, "subTitle");
        if (! _infoSubTitle.equals(_existingSubTitle)) {
          return new RoomOpenHelper.ValidationResult(false, "subTitle(com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle).\n"
                  + " Expected:\n" + _infoSubTitle + "\n"
                  + " Found:\n" + _existingSubTitle);
        }
        // All three tables matched, so opening continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4d6df1eacaddfc734f2750e17e24adf3", "49d42acc03f66e19f9d1a87464adc372");
    // configuration.name is the path given to Room.databaseBuilder in DraftDataBase.getInstance,
    // so the helper opens that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the three tables whose writes are reported to observers. No shadow or view tables are
    // mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "draft","sourceFile","subTitle");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread through Room before touching the database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all. If one throws, endTransaction runs
      // without setTransactionSuccessful and rolls the deletes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `draft`");
      _db.execSQL("DELETE FROM `sourceFile`");
      _db.execSQL("DELETE FROM `subTitle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint followed by VACUUM compacts the file. VACUUM is skipped while an
      // outer transaction is still open, because SQLite does not allow it inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Creates the DAO once, using a double-checked lock on this database, and returns the same
   * instance on every later call.
   */
  @Override
  public DraftDao getDraftDao() {
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDaoImpl(this);
        }
        return _draftDao;
      }
    }
  }
}
