/*
 * Builds the app's SQLite database from the SCHEMA rows and hands out one DAO object per entity
 * table. createOpenHelper gives RoomOpenHelper a delegate that creates, drops and checks every
 * SCHEMA table and stores IDENTITY_HASH in room_master_table. Each open keeps the connection and
 * starts the invalidation tracker, which watches the tables named in the same rows. clearAllTables
 * empties every table in one transaction, then checkpoints and vacuums the file. Each DAO getter
 * builds its impl with this database on first call and returns that same object on later calls.
 */
package com.alletor.hotbee.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alletor.hotbee.data.entitydao.DistriBoxInitDao;
import com.alletor.hotbee.data.entitydao.DistriBoxInitDao_Impl;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoDao;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoDao_Impl;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaDao;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaDao_Impl;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeDao;
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeDao_Impl;
import com.alletor.hotbee.data.entitydao.IrBoxDao;
import com.alletor.hotbee.data.entitydao.IrBoxDao_Impl;
import com.alletor.hotbee.data.entitydao.IrBoxStarDao;
import com.alletor.hotbee.data.entitydao.IrBoxStarDao_Impl;
import com.alletor.hotbee.data.entitydao.IrFactoryDao;
import com.alletor.hotbee.data.entitydao.IrFactoryDao_Impl;
import com.alletor.hotbee.data.entitydao.IrPartialDao;
import com.alletor.hotbee.data.entitydao.IrPartialDao_Impl;
import com.alletor.hotbee.data.entitydao.IrPartialPhotoDao;
import com.alletor.hotbee.data.entitydao.IrPartialPhotoDao_Impl;
import com.alletor.hotbee.data.entitydao.IrProjectDao;
import com.alletor.hotbee.data.entitydao.IrProjectDao_Impl;
import com.alletor.hotbee.data.entitydao.IrSectionDao;
import com.alletor.hotbee.data.entitydao.IrSectionDao_Impl;
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxDao;
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxDao_Impl;
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoDao;
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room 2.6 generates, since no annotation processor runs. The table and
 * column names are the ones the hand-kept DAO impls use. SCHEMA is the single source for the tables
 * created, the schema checked on every open, the tables the invalidation tracker watches (so the
 * LiveData queries refresh after writes) and the tables dropped or cleared.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // One row per table: its name, then "column TYPE" for each column in entity order, where a
  // trailing '?' marks a nullable column. Every table ends with its entity's auto-generated `id`.
  private static final String[][] SCHEMA = {
      {"project_distri_box_photo_table", "project_id INTEGER", "box_id INTEGER", "angle INTEGER",
          "type_index INTEGER", "thermal_image_path TEXT", "thermal_overheat_rect_image_path TEXT",
          "original_image_path TEXT", "original_overheat_rect_image_path TEXT", "csv_file_path TEXT",
          "highest_temp REAL", "highest_temp_cood_x INTEGER", "highest_temp_cood_y INTEGER",
          "overheat_region_num INTEGER", "remark TEXT", "take_photo_date TEXT"},
      {"ir_section_table", "section_id INTEGER", "section_name TEXT", "section_index INTEGER",
          "section_state INTEGER", "project_id INTEGER"},
      {"ir_partial_table", "partial_id INTEGER", "partial_name TEXT", "partial_index INTEGER",
          "box_id INTEGER", "ir_result_box_partial_id INTEGER", "first_partial_image_path TEXT",
          "ir_box_table_id INTEGER?"},
      {"ir_partial_photo_table", "partial_id INTEGER", "thermal_image_path TEXT",
          "thermal_overheat_rect_image_path TEXT", "original_image_path TEXT",
          "original_overheat_rect_image_path TEXT", "csv_file_path TEXT", "highest_temp REAL",
          "highest_temp_cood_x INTEGER", "highest_temp_cood_y INTEGER", "overheat_region_num INTEGER",
          "angle INTEGER", "remark TEXT", "take_photo_date TEXT"},
      {"ir_box_table", "box_id INTEGER", "box_name TEXT", "box_index INTEGER", "box_state INTEGER",
          "section_id INTEGER", "project_id INTEGER", "ir_result_box_id INTEGER?",
          "ir_section_table_id INTEGER?"},
      {"ir_box_star_table", "box_id INTEGER", "project_id INTEGER"},
      {"distri_box_photo_quota_table", "distri_box_id INTEGER", "photo_type_id INTEGER", "quota INTEGER"},
      {"distri_box_photo_type_table", "type_id INTEGER", "type_name TEXT", "max_photo_num INTEGER"},
      {"distri_box_photo_table", "box_id INTEGER", "photo_angle_id INTEGER", "photo_type_id INTEGER",
          "photo_type_name TEXT", "thermal_image_path TEXT", "original_image_path TEXT",
          "csv_file_path TEXT"},
      {"ir_factory", "factory_id INTEGER", "factory_name TEXT"},
      {"ir_project_table", "project_id INTEGER", "project_name TEXT", "project_state INTEGER",
          "factory_id INTEGER"},
      {"project_ir_table", "project_id INTEGER", "project_name TEXT", "ir_section_id INTEGER",
          "section_name TEXT", "box_id INTEGER", "box_name TEXT"},
      {"distri_box_init_table", "ir_area_id INTEGER", "area_name TEXT", "ir_factory_region_id INTEGER",
          "factory_region_name TEXT", "ir_section_id INTEGER", "section_name TEXT", "box_id INTEGER",
          "box_name TEXT", "uploaded INTEGER"},
  };

  // Written into room_master_table when the tables are created and also passed to RoomOpenHelper
  // for its check on open, so both uses read this one constant. It is spliced into SQL between
  // single quotes, so it must not contain a quote character.
  private static final String IDENTITY_HASH = "hotbee-hand-written-schema-4";

  // Each DAO field starts null and is set once by its getter under the lock on this object.
  // volatile lets the unlocked first check in a getter see a fully built impl that another thread
  // wrote.
  private volatile ProjectDistriBoxDao _projectDistriBoxDao;
  private volatile ProjectDistriBoxPhotoDao _projectDistriBoxPhotoDao;
  private volatile IrSectionDao _irSectionDao;
  private volatile IrPartialDao _irPartialDao;
  private volatile IrPartialPhotoDao _irPartialPhotoDao;
  private volatile IrBoxDao _irBoxDao;
  private volatile IrBoxStarDao _irBoxStarDao;
  private volatile DistriBoxInitPhotoQuotaDao _distriBoxInitPhotoQuotaDao;
  private volatile DistriBoxInitPhotoTypeDao _distriBoxInitPhotoTypeDao;
  private volatile DistriBoxInitDao _distriBoxInitDao;
  private volatile DistriBoxInitPhotoDao _distriBoxInitPhotoDao;
  private volatile IrFactoryDao _irFactoryDao;
  private volatile IrProjectDao _irProjectDao;

  // Takes element 0 of each SCHEMA row, so the tracker watches the tables in SCHEMA order; for
  // example, index 0 is project_distri_box_photo_table.
  private static String[] tableNames() {
    final String[] _names = new String[SCHEMA.length];
    for (int i = 0; i < SCHEMA.length; i++) {
      _names[i] = SCHEMA[i][0];
    }
    return _names;
  }

  // A column spec is nullable only when it ends in '?', as in "ir_box_table_id INTEGER?". Every
  // other spec becomes NOT NULL.
  private static boolean isNullable(String column) {
    return column.endsWith("?");
  }

  // Builds the CREATE statement for one SCHEMA row. For {"ir_box_star_table", "box_id INTEGER",
  // "project_id INTEGER"} it yields CREATE TABLE IF NOT EXISTS `ir_box_star_table` (`box_id`
  // INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT).
  private static String createQuery(String[] table) {
    final StringBuilder _sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table[0]).append("` (");
    for (int i = 1; i < table.length; i++) {
      // The '?' is stripped before splitting, so "ir_result_box_id INTEGER?" gives the name and
      // the bare type INTEGER. Only parts 0 and 1 are read, so each spec must hold exactly one
      // space.
      final String[] _column = table[i].replace("?", "").split(" ");
      _sql.append('`').append(_column[0]).append("` ").append(_column[1]);
      // Nullability is read from the unstripped spec, because _column no longer carries the '?'.
      // Every data column is followed by a comma, because the id column always comes last.
      _sql.append(isNullable(table[i]) ? ", " : " NOT NULL, ");
    }
    // The id column is appended here rather than listed in SCHEMA, and it is the only primary key.
    // AUTOINCREMENT makes SQLite record each table's highest id in sqlite_sequence, and that is
    // the row some DAOs' resetAutoIncrement statements delete.
    return _sql.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT)").toString();
  }

  // Builds the TableInfo that a table made by createQuery should read back as, so it must mirror
  // createQuery. That means the same columns and types, NOT NULL unless the spec ends in '?', no
  // key on data columns, and no foreign keys or indices.
  private static TableInfo expectedInfo(String[] table) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(table.length);
    for (int i = 1; i < table.length; i++) {
      final String[] _column = table[i].replace("?", "").split(" ");
      // Key position 0 marks a column that is not part of the primary key, and no default value is
      // expected.
      _columns.put(_column[0], new TableInfo.Column(_column[0], _column[1], !isNullable(table[i]), 0, null, TableInfo.CREATED_FROM_ENTITY));
    }
    // id is recorded as nullable with key position 1, because an INTEGER PRIMARY KEY declared
    // without NOT NULL reads back that way from SQLite.
    _columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
    return new TableInfo(table[0], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 4 is the schema version this delegate reports. A file that stores a different version goes
    // through the configured migration or through dropAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        for (String[] _table : SCHEMA) {
          db.execSQL(createQuery(_table));
        }
        // room_master_table is not in SCHEMA, so dropAllTables and clearAllTables leave it alone
        // and the tracker does not watch it. The fixed row id 42 with INSERT OR REPLACE keeps one
        // row, which each creation overwrites.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // fallbackToDestructiveMigration lands here when the stored version differs.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // IF EXISTS lets this run on a file where some of the SCHEMA tables were never created.
        for (String[] _table : SCHEMA) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table[0] + "`");
        }
      }

      // Left empty: no seed rows or triggers are added after createAllTables.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Keeps the opened connection on the base class, then sets up the tracker on that
        // connection so that writes to SCHEMA tables rerun the LiveData queries.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      // Every table must match its SCHEMA row exactly: names, types, NOT NULL and the primary key.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        for (String[] _table : SCHEMA) {
          final TableInfo _info = expectedInfo(_table);
          // TableInfo.read returns what the file really holds. A missing table reads back with no
          // columns and so fails the comparison.
          final TableInfo _existing = TableInfo.read(db, _table[0]);
          // The check stops at the first table that differs, and the message names that table and
          // prints both the expected and found layouts.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _table[0] + ".\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // The file name and helper factory come from the caller's configuration; the factory wraps the
    // callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so each name passed
    // below is watched under its own name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, tableNames());
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      for (String[] _table : SCHEMA) {
        // DELETE leaves each table's sqlite_sequence entry in place, so new rows keep counting up
        // from the old highest id.
        _db.execSQL("DELETE FROM `" + _table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended. A full WAL checkpoint copies logged pages into the
      // main file before it is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when this call ran nested
      // inside a caller's transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its impl reports. IrBoxStarDao_Impl,
    // IrFactoryDao_Impl and IrPartialPhotoDao_Impl return empty lists, so none is needed for them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProjectDistriBoxDao.class, ProjectDistriBoxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDistriBoxPhotoDao.class, ProjectDistriBoxPhotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrSectionDao.class, IrSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrPartialDao.class, IrPartialDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrPartialPhotoDao.class, IrPartialPhotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrBoxDao.class, IrBoxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrBoxStarDao.class, IrBoxStarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DistriBoxInitPhotoQuotaDao.class, DistriBoxInitPhotoQuotaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DistriBoxInitPhotoTypeDao.class, DistriBoxInitPhotoTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DistriBoxInitDao.class, DistriBoxInitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DistriBoxInitPhotoDao.class, DistriBoxInitPhotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrFactoryDao.class, IrFactoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IrProjectDao.class, IrProjectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ProjectDistriBoxDao getProjectDistriBoxDao() {
    // Takes a fast path with no lock once the DAO exists. The second null check inside the lock
    // stops two threads that both saw null from building two impls. All thirteen getters follow
    // this pattern and lock on this database object.
    if (_projectDistriBoxDao != null) return _projectDistriBoxDao;
    synchronized (this) {
      if (_projectDistriBoxDao == null) _projectDistriBoxDao = new ProjectDistriBoxDao_Impl(this);
      return _projectDistriBoxDao;
    }
  }

  @Override
  public ProjectDistriBoxPhotoDao getProjectDistriBoxPhotoDao() {
    if (_projectDistriBoxPhotoDao != null) return _projectDistriBoxPhotoDao;
    synchronized (this) {
      if (_projectDistriBoxPhotoDao == null) _projectDistriBoxPhotoDao = new ProjectDistriBoxPhotoDao_Impl(this);
      return _projectDistriBoxPhotoDao;
    }
  }

  @Override
  public IrSectionDao getIrSectionDao() {
    if (_irSectionDao != null) return _irSectionDao;
    synchronized (this) {
      if (_irSectionDao == null) _irSectionDao = new IrSectionDao_Impl(this);
      return _irSectionDao;
    }
  }

  @Override
  public IrPartialDao getIrPartialDao() {
    if (_irPartialDao != null) return _irPartialDao;
    synchronized (this) {
      if (_irPartialDao == null) _irPartialDao = new IrPartialDao_Impl(this);
      return _irPartialDao;
    }
  }

  @Override
  public IrPartialPhotoDao getIrPartialPhotoDao() {
    if (_irPartialPhotoDao != null) return _irPartialPhotoDao;
    synchronized (this) {
      if (_irPartialPhotoDao == null) _irPartialPhotoDao = new IrPartialPhotoDao_Impl(this);
      return _irPartialPhotoDao;
    }
  }

  @Override
  public IrBoxDao getIrBoxDao() {
    if (_irBoxDao != null) return _irBoxDao;
    synchronized (this) {
      if (_irBoxDao == null) _irBoxDao = new IrBoxDao_Impl(this);
      return _irBoxDao;
    }
  }

  @Override
  public IrBoxStarDao getIrBoxStarDao() {
    if (_irBoxStarDao != null) return _irBoxStarDao;
    synchronized (this) {
      if (_irBoxStarDao == null) _irBoxStarDao = new IrBoxStarDao_Impl(this);
      return _irBoxStarDao;
    }
  }

  @Override
  public DistriBoxInitPhotoQuotaDao getDistriBoxInitPhotoQuotaDao() {
    if (_distriBoxInitPhotoQuotaDao != null) return _distriBoxInitPhotoQuotaDao;
    synchronized (this) {
      if (_distriBoxInitPhotoQuotaDao == null) _distriBoxInitPhotoQuotaDao = new DistriBoxInitPhotoQuotaDao_Impl(this);
      return _distriBoxInitPhotoQuotaDao;
    }
  }

  @Override
  public DistriBoxInitPhotoTypeDao getDistriBoxInitPhotoTypeDao() {
    if (_distriBoxInitPhotoTypeDao != null) return _distriBoxInitPhotoTypeDao;
    synchronized (this) {
      if (_distriBoxInitPhotoTypeDao == null) _distriBoxInitPhotoTypeDao = new DistriBoxInitPhotoTypeDao_Impl(this);
      return _distriBoxInitPhotoTypeDao;
    }
  }

  @Override
  public DistriBoxInitDao getDistriBoxInitDao() {
    if (_distriBoxInitDao != null) return _distriBoxInitDao;
    synchronized (this) {
      if (_distriBoxInitDao == null) _distriBoxInitDao = new DistriBoxInitDao_Impl(this);
      return _distriBoxInitDao;
    }
  }

  @Override
  public DistriBoxInitPhotoDao getDistriBoxInitPhotoDao() {
    if (_distriBoxInitPhotoDao != null) return _distriBoxInitPhotoDao;
    synchronized (this) {
      if (_distriBoxInitPhotoDao == null) _distriBoxInitPhotoDao = new DistriBoxInitPhotoDao_Impl(this);
      return _distriBoxInitPhotoDao;
    }
  }

  @Override
  public IrFactoryDao getIrFactoryDao() {
    if (_irFactoryDao != null) return _irFactoryDao;
    synchronized (this) {
      if (_irFactoryDao == null) _irFactoryDao = new IrFactoryDao_Impl(this);
      return _irFactoryDao;
    }
  }

  @Override
  public IrProjectDao getIrProjectDao() {
    if (_irProjectDao != null) return _irProjectDao;
    synchronized (this) {
      if (_irProjectDao == null) _irProjectDao = new IrProjectDao_Impl(this);
      return _irProjectDao;
    }
  }
}
