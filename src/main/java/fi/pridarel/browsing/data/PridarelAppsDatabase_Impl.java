/*
 * Backs a Room database at schema version 1. createOpenHelper hands RoomOpenHelper the callbacks
 * that create, drop, validate and open the two tables. Once the database is open, the invalidation
 * tracker watches both tables, so observers of either one hear of writes. clearAllTables empties
 * both tables together, and getRequiredTypeConverters tells Room which converters each DAO
 * expects.
 */
package fi.pridarel.browsing.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.browsing.data.FavoritesDao;
import app.browsing.data.FavoritesDaoImpl;
import app.browsing.data.HistoryContentDaoImpl;
import app.browsing.data.HistoryDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over the two tables its DAOs use: FavoritesItem (the favourites, one row per
 * bookmark) and HistoryContent (listening progress, one row per content). Each DAO is built on
 * first request and then reused.
 */
public final class PridarelAppsDatabase_Impl extends PridarelAppsDatabase {
  /**
   * Volatile, so the unlocked read in getAppDao sees a DAO that another thread has fully built.
   */
  private volatile HistoryDao historyDao;

  private volatile FavoritesDao favoritesDao;

  @Override
  public HistoryDao getAppDao() {
    // Double-checked locking. Once the DAO exists, the fast path skips the lock. The second check
    // under the lock stops two threads that both saw null from building two instances.
    if (this.historyDao != null) {
      return this.historyDao;
    } else {
      synchronized(this) {
        if(this.historyDao == null) {
          this.historyDao = new HistoryContentDaoImpl(this);
        }
        return this.historyDao;
      }
    }
  }

  @Override
  public FavoritesDao getBrowsingDao() {
    // Same pattern as getAppDao, locking on the same monitor, this database object.
    if (this.favoritesDao != null) {
      return this.favoritesDao;
    } else {
      synchronized(this) {
        if(this.favoritesDao == null) {
          this.favoritesDao = new FavoritesDaoImpl(this);
        }
        return this.favoritesDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allows main-thread queries, because the deletes
    // below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if one delete
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavoritesItem`");
      _db.execSQL("DELETE FROM `HistoryContent`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws; without setTransactionSuccessful, the transaction rolls
      // back.
      super.endTransaction();
      // After the transaction ends, the checkpoint copies the write-ahead log into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, which is still the
      // case when the caller had an outer one open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no shadow tables and no views, so only the two named tables
    // are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoritesItem","HistoryContent");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version. A stored database with another version must go through a
    // migration; without a matching one, Room either recreates the tables through dropAllTables
    // and createAllTables or fails, depending on its configuration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoritesItem` (`bookmarkId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `list` TEXT NOT NULL, `type` TEXT NOT NULL, `updated` INTEGER NOT NULL, PRIMARY KEY(`bookmarkId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryContent` (`contentId` TEXT NOT NULL, `seriesId` TEXT, `positionInSeconds` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `syncedToBackend` INTEGER NOT NULL, `itemType` TEXT NOT NULL, `toBeDeleted` INTEGER NOT NULL, PRIMARY KEY(`contentId`))");
        // The single row stores the identity hash. On later opens, RoomOpenHelper compares it with
        // the hash passed to it below to detect a changed schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6f1d2a0b7e3f4e5a6b7c8d9e0f1a2b3')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `FavoritesItem`");
        db.execSQL("DROP TABLE IF EXISTS `HistoryContent`");
        // Callbacks registered on the builder hear of the destructive migration after both tables
        // are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = PridarelAppsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = PridarelAppsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database reference and the tracker are set before the callbacks run, so a callback
        // that queries or observes finds both ready.
        PridarelAppsDatabase_Impl.this.mDatabase = db;
        PridarelAppsDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = PridarelAppsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration runs; the schema here has no FTS
        // tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsFavoritesItem = new HashMap<String, TableInfo.Column>(5);
        // Arguments: column name, SQL type, whether NOT NULL, and position in the primary key,
        // which is 1 for the sole key column and 0 for the others, with no default value.
        _columnsFavoritesItem.put("bookmarkId", new TableInfo.Column("bookmarkId", "TEXT", true, 1, null, 1));
        _columnsFavoritesItem.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, 1));
        _columnsFavoritesItem.put("list", new TableInfo.Column("list", "TEXT", true, 0, null, 1));
        _columnsFavoritesItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsFavoritesItem.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0, null, 1));
        final TableInfo _infoFavoritesItem = new TableInfo("FavoritesItem", _columnsFavoritesItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read describes the table as it is on disk. equals compares the columns,
        // foreign keys and indices, so an added, dropped or retyped column fails validation, and
        // the message shows both descriptions.
        final TableInfo _existingFavoritesItem = TableInfo.read(db, "FavoritesItem");
        if (!_infoFavoritesItem.equals(_existingFavoritesItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoritesItem(app.library.FavoritesItem).\n"
                  + " Expected:\n" + _infoFavoritesItem + "\n"
                  + " Found:\n" + _existingFavoritesItem);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryContent = new HashMap<String, TableInfo.Column>(8);
        _columnsHistoryContent.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, 1));
        // seriesId is the only nullable column, matching its TEXT declaration without NOT NULL in
        // createAllTables.
        _columnsHistoryContent.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, 1));
        _columnsHistoryContent.put("positionInSeconds", new TableInfo.Column("positionInSeconds", "INTEGER", true, 0, null, 1));
        _columnsHistoryContent.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, 1));
        _columnsHistoryContent.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsHistoryContent.put("syncedToBackend", new TableInfo.Column("syncedToBackend", "INTEGER", true, 0, null, 1));
        _columnsHistoryContent.put("itemType", new TableInfo.Column("itemType", "TEXT", true, 0, null, 1));
        _columnsHistoryContent.put("toBeDeleted", new TableInfo.Column("toBeDeleted", "INTEGER", true, 0, null, 1));
        final TableInfo _infoHistoryContent = new TableInfo("HistoryContent", _columnsHistoryContent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingHistoryContent = TableInfo.read(db, "HistoryContent");
        if (!_infoHistoryContent.equals(_existingHistoryContent)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryContent(app.library.HistoryContent).\n"
                  + " Expected:\n" + _infoHistoryContent + "\n"
                  + " Found:\n" + _existingHistoryContent);
        }
        // Both tables match the expected schema, so opening goes on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c6f1d2a0b7e3f4e5a6b7c8d9e0f1a2b3", "d4e5f6a7b8c9d0e1f2a3b4c5d6e7f8a9");
    // The helper opens the file named in config with the callback above; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // A new empty list: this database declares no automatic migrations, and therefore needs no
    // specs for them.
    return new ArrayList<androidx.room.migration.Migration>();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the converter classes it needs, so Room can check that they were
    // supplied on its builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HistoryDao.class, HistoryContentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoritesDao.class, FavoritesDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
