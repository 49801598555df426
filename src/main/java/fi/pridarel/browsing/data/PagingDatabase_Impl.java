/*
 * Implements the paging database over two tables, `cached_items` and `remote_keys`, and hands out
 * one DAO object for each table. Opening the file goes through the helper built in
 * createOpenHelper, whose delegate creates, drops, migrates and checks both tables. On first
 * creation the delegate runs createAllTables and then the onCreate callbacks. On every open it
 * stores the handle and starts invalidation tracking before the onOpen callbacks run. The
 * invalidation tracker watches the same two tables that clearAllTables empties, and
 * getRequiredTypeConverters ties each DAO interface to the converters its implementation declares.
 */
package fi.pridarel.browsing.data;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.browsing.data.CachedItemDao;
import app.browsing.data.ContentCache;
import app.browsing.data.RemoteKeysDao;
import dao.RemoteKeysDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of PagingDatabase. Its two DAO fields are built on first request and then reused
 * for the life of this object.
 */
public final class PagingDatabase_Impl extends PagingDatabase {
  /**
   * Volatile, so a thread taking the unlocked fast path in getPagingDao sees a fully built
   * CachedItemDao. The field stays null until the first call.
   */
  private volatile ContentCache itemDao;

  /**
   * Volatile for the same reason as itemDao, here for the fast path in getRemoteKeysDao. The field
   * stays null until the first call.
   */
  private volatile RemoteKeysDao remoteKeysDao;

  /**
   * Double-checked locking: once the DAO exists, the first null test skips the lock. The second
   * test inside synchronized(this) stops two racing threads from each building a CachedItemDao, so
   * every caller gets the same instance.
   */
  @Override
  public ContentCache getPagingDao() {
    if (this.itemDao != null) {
      return this.itemDao;
    } else {
      synchronized(this) {
        if(this.itemDao == null) {
          this.itemDao = new CachedItemDao(this);
        }
        return this.itemDao;
      }
    }
  }

  /**
   * Same pattern as getPagingDao and the same lock object (this). While one DAO is being built, a
   * first request for the other waits for that lock.
   */
  @Override
  public RemoteKeysDao getRemoteKeysDao() {
    if (this.remoteKeysDao != null) {
      return this.remoteKeysDao;
    } else {
      synchronized(this) {
        if(this.remoteKeysDao == null) {
          this.remoteKeysDao = new RemoteKeysDaoImpl(this);
        }
        return this.remoteKeysDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if the second fails the first is rolled back and
      // the tables are not left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cached_items`");
      _db.execSQL("DELETE FROM `remote_keys`");
      // Reached only when both deletes succeed. Without this call, endTransaction in the finally
      // block would roll the deletes back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint of the write-ahead log is forced, if one is
      // in use, and its result cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so the tracker watches only the two named tables. A new table must also
    // be named here, or observers of it get no change notices.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_items","remote_keys");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper compares the delegate's version, 11, with the version stored in the file to
    // choose between creation and migration. The first string passed after the delegate is the
    // same identity hash that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The primary key is the pair (uuid, url), so the same uuid can appear once under each
        // url. The NOT NULL columns here must match the true flags in onValidateSchema, or
        // validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `sourceItemType` TEXT NOT NULL, `pageId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `url` TEXT NOT NULL, `description` TEXT, `link` TEXT, `media` TEXT, `parentId` TEXT, `sticker` TEXT, `timebar` TEXT, `seriesTitle` TEXT, `title` TEXT, `label` TEXT, `color` TEXT, `buttons` TEXT NOT NULL, `body` TEXT, `subtitle` TEXT, `disclaimerMarkdown` TEXT, `details` TEXT NOT NULL, `closableAction` TEXT, `upcoming` INTEGER, `titleDetail` TEXT, `titleTime` TEXT, `titleTimeDetail` TEXT, `footer` TEXT, `persistentTitle` INTEGER, `bgImage` INTEGER NOT NULL, `labelImage` TEXT, `icons` TEXT NOT NULL, `tvRatings` TEXT, `rights` TEXT NOT NULL, `duration` INTEGER, `markup` TEXT, `labelLink` TEXT, `sportIcons` TEXT NOT NULL, `channel` TEXT, `category` TEXT, `channelType` TEXT, `logo` TEXT, `created_at` INTEGER, `roundedImage` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `channelStyle` TEXT, `style` TEXT, `text` TEXT, `markdown` TEXT, `align` TEXT, `authors` TEXT NOT NULL, `categories` TEXT NOT NULL, PRIMARY KEY(`uuid`, `url`))");
        // One row per url, since url is the primary key. prevKey and nextKey may be null, while
        // createdAt is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remote_keys` (`url` TEXT NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // The master table keeps a single row under a fixed id. INSERT OR REPLACE overwrites that
        // row on each run, so the stored hash always matches the one handed to RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0dc5cdfc660d168c19577985f7445c5e')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops both tables first and only then tells each registered callback through
        // onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `cached_items`");
        db.execSQL("DROP TABLE IF EXISTS `remote_keys`");
        // The null check skips the loop when no callback list is set; onCreate and onOpen below
        // use the same guard.
        final List<? extends RoomDatabase.Callback> _callbacks = PagingDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Passes the first-creation event to each registered callback, with the same database
        // handle the tables were made on.
        final List<? extends RoomDatabase.Callback> _callbacks = PagingDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored before internalInitInvalidationTracker and the callbacks run, so they see the open database.
        PagingDatabase_Impl.this.mDatabase = db;
        PagingDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = PagingDatabase_Impl.this.mCallbacks;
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
        // Drops any full-text-search sync triggers before the migration steps run. This delegate
        // does not recreate them.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Builds the expected schema one column at a time. Each Column takes the name, type,
        // not-null flag, position in the primary key (0 when outside it), default value and a
        // created-from marker. For example, uuid has position 1 and url has 2, matching PRIMARY
        // KEY(`uuid`, `url`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsCachedItems = new HashMap<String, TableInfo.Column>(51);
        _columnsCachedItems.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("sourceItemType", new TableInfo.Column("sourceItemType", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
        _columnsCachedItems.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsCachedItems.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("sticker", new TableInfo.Column("sticker", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("timebar", new TableInfo.Column("timebar", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("seriesTitle", new TableInfo.Column("seriesTitle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("buttons", new TableInfo.Column("buttons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("disclaimerMarkdown", new TableInfo.Column("disclaimerMarkdown", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("details", new TableInfo.Column("details", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("closableAction", new TableInfo.Column("closableAction", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("upcoming", new TableInfo.Column("upcoming", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("titleDetail", new TableInfo.Column("titleDetail", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("titleTime", new TableInfo.Column("titleTime", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("titleTimeDetail", new TableInfo.Column("titleTimeDetail", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("footer", new TableInfo.Column("footer", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("persistentTitle", new TableInfo.Column("persistentTitle", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("bgImage", new TableInfo.Column("bgImage", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("labelImage", new TableInfo.Column("labelImage", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("icons", new TableInfo.Column("icons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("tvRatings", new TableInfo.Column("tvRatings", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("rights", new TableInfo.Column("rights", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("markup", new TableInfo.Column("markup", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("labelLink", new TableInfo.Column("labelLink", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("sportIcons", new TableInfo.Column("sportIcons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("channelType", new TableInfo.Column("channelType", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("roundedImage", new TableInfo.Column("roundedImage", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("channelStyle", new TableInfo.Column("channelStyle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("style", new TableInfo.Column("style", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("markdown", new TableInfo.Column("markdown", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("align", new TableInfo.Column("align", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("authors", new TableInfo.Column("authors", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedItems = new TableInfo("cached_items", _columnsCachedItems, _foreignKeysCachedItems, _indicesCachedItems);
        // TableInfo.read inspects the live table, and equals then compares columns, foreign keys
        // and indices. Any difference in a column's type, nullability or key position fails the
        // check.
        final TableInfo _existingCachedItems = TableInfo.read(db, "cached_items");
        if (!_infoCachedItems.equals(_existingCachedItems)) {
          // Returns at the first table that differs, so remote_keys is not checked when
          // cached_items fails. The message prints the expected and the found schema for
          // comparison.
          return new RoomOpenHelper.ValidationResult(false, "cached_items(fi.pridarel.browsing.domain.entity.Item).\n"
                  + " Expected:\n" + _infoCachedItems + "\n"
                  + " Found:\n" + _existingCachedItems);
        }
        // url is the only primary key column (position 1), and createdAt is the only other
        // required column.
        final HashMap<String, TableInfo.Column> _columnsRemoteKeys = new HashMap<String, TableInfo.Column>(4);
        _columnsRemoteKeys.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsRemoteKeys.put("prevKey", new TableInfo.Column("prevKey", "INTEGER", false, 0, null, 1));
        _columnsRemoteKeys.put("nextKey", new TableInfo.Column("nextKey", "INTEGER", false, 0, null, 1));
        _columnsRemoteKeys.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteKeys = new TableInfo("remote_keys", _columnsRemoteKeys, _foreignKeysRemoteKeys, _indicesRemoteKeys);
        final TableInfo _existingRemoteKeys = TableInfo.read(db, "remote_keys");
        if (!_infoRemoteKeys.equals(_existingRemoteKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "remote_keys(fi.pridarel.browsing.data.model.RemoteKeys).\n"
                  + " Expected:\n" + _infoRemoteKeys + "\n"
                  + " Found:\n" + _existingRemoteKeys);
        }
        // Both tables matched, so the open goes ahead with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0dc5cdfc660d168c19577985f7445c5e", "eccfd2e2db2071b4dd2f1545247bdaed");
    // The helper is built under the configured name with the RoomOpenHelper as its callback, so
    // creation, upgrade and open of the file go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration chooses the concrete SQLite helper class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty, mutable list, because this database declares no automatic migration steps.
    final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<androidx.room.migration.Migration>();
    return _autoMigrations;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, which matches the empty list from
    // getAutoMigrations.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation reports. Room uses this
    // map to match supplied type converters to the DAOs that need them.
    _typeConvertersMap.put(ContentCache.class, CachedItemDao.getRequiredConverters());
    _typeConvertersMap.put(RemoteKeysDao.class, RemoteKeysDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
