package fi.pridarel.browsing.data;

import J3.r_2;
import J3.t_2;

import androidx.room.InvalidationTracker;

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
 * Room database over two tables, cached_items and remote_keys. Each DAO is built on first request
 * and then reused.
 */
public final class PagingDatabase_Impl extends PagingDatabase {
  /**
   * The field is volatile so the unlocked read in pagingDao sees a fully built DAO published by
   * another thread.
   */
  private volatile ContentCache itemDao;

  private volatile RemoteKeysDao remoteKeysDao;

  @Override
  public ContentCache pagingDao() {
    if (this.itemDao != null) {
      return this.itemDao;
    } else {
      synchronized(this) {
        // This is checked again under the lock so two threads that both saw null build only one
        // instance.
        if(this.itemDao == null) {
          this.itemDao = new CachedItemDao(this);
        }
        return this.itemDao;
      }
    }
  }

  @Override
  public RemoteKeysDao remoteKeysDao() {
    if (this.remoteKeysDao != null) {
      return this.remoteKeysDao;
    } else {
      synchronized(this) {
        // This is rechecked under the lock, as in pagingDao, so only one RemoteKeysDaoImpl exists
        // per database.
        if(this.remoteKeysDao == null) {
          this.remoteKeysDao = new RemoteKeysDaoImpl(this);
        }
        return this.remoteKeysDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.c();
    final Q3.g_2 _db = super.o().getWritableDatabase();
    try {
      // Both deletes sit between this call and the one after them. The finally block runs even if
      // a delete throws.
      super.e();
      _db.w("DELETE FROM `cached_items`");
      _db.w("DELETE FROM `remote_keys`");
      super.F();
    } finally {
      super.j();
      // The checkpoint's cursor is closed at once, since only the side effect matters.
      _db.U0("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM while a transaction is open, so it must stay after the calls that
      // wrap the deletes.
      if (!_db.f1()) {
        _db.w("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views. The table names passed below must match the tables
    // created in the open callback, or changes to an unlisted table reach no observer.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_items","remote_keys");
  }

  @Override
  protected Q3.h_2 createOpenHelper(final J3.g_2 config) {
    final t_2 _openCallback = new t_2(config, new t_2.b_2(11) {
      @Override
      public void a(final Q3.g_2 db) {
        // The primary key is the pair (uuid, url), so one uuid under two urls makes two rows.
        db.w("CREATE TABLE IF NOT EXISTS `cached_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `sourceItemType` TEXT NOT NULL, `pageId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `url` TEXT NOT NULL, `description` TEXT, `link` TEXT, `media` TEXT, `parentId` TEXT, `sticker` TEXT, `timebar` TEXT, `seriesTitle` TEXT, `title` TEXT, `label` TEXT, `color` TEXT, `buttons` TEXT NOT NULL, `body` TEXT, `subtitle` TEXT, `disclaimerMarkdown` TEXT, `details` TEXT NOT NULL, `closableAction` TEXT, `upcoming` INTEGER, `titleDetail` TEXT, `titleTime` TEXT, `titleTimeDetail` TEXT, `footer` TEXT, `persistentTitle` INTEGER, `bgImage` INTEGER NOT NULL, `labelImage` TEXT, `icons` TEXT NOT NULL, `tvRatings` TEXT, `rights` TEXT NOT NULL, `duration` INTEGER, `markup` TEXT, `labelLink` TEXT, `sportIcons` TEXT NOT NULL, `channel` TEXT, `category` TEXT, `channelType` TEXT, `logo` TEXT, `created_at` INTEGER, `roundedImage` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `channelStyle` TEXT, `style` TEXT, `text` TEXT, `markdown` TEXT, `align` TEXT, `authors` TEXT NOT NULL, `categories` TEXT NOT NULL, PRIMARY KEY(`uuid`, `url`))");
        db.w("CREATE TABLE IF NOT EXISTS `remote_keys` (`url` TEXT NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash passed after the callback. Change both
        // together whenever the schema changes.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0dc5cdfc660d168c19577985f7445c5e')");
      }

      @Override
      public void b(final Q3.g_2 db) {
        // Both tables are dropped before the registered callbacks run. A null list means none are
        // registered.
        db.w("DROP TABLE IF EXISTS `cached_items`");
        db.w("DROP TABLE IF EXISTS `remote_keys`");
        final List<? extends r_2.b_2> _callbacks = PagingDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (r_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final Q3.g_2 db) {
        final List<? extends r_2.b_2> _callbacks = PagingDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (r_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final Q3.g_2 db) {
        // The handle is stored before z and the callbacks run, so they see the open database.
        PagingDatabase_Impl.this.a = db;
        PagingDatabase_Impl.this.z(db);
        final List<? extends r_2.b_2> _callbacks = PagingDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (r_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final Q3.g_2 db) {
      }

      @Override
      public void f(final Q3.g_2 db) {
        N3.b_2.b(db);
      }

      @Override
      public t_2.c_2 g(final Q3.g_2 db) {
        // The capacity of 51 equals the number of columns put below. Each entry mirrors the CREATE
        // statement: the boolean is true exactly for NOT NULL columns, and the number gives the
        // column's place in the primary key (uuid 1, url 2, all others 0).
        final HashMap<String, N3.e_2.a_2> _columnsCachedItems = new HashMap<String, N3.e_2.a_2>(51);
        _columnsCachedItems.put("id", new N3.e_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("type", new N3.e_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("sourceItemType", new N3.e_2.a_2("sourceItemType", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("pageId", new N3.e_2.a_2("pageId", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("uuid", new N3.e_2.a_2("uuid", "TEXT", true, 1, null, 1));
        _columnsCachedItems.put("url", new N3.e_2.a_2("url", "TEXT", true, 2, null, 1));
        _columnsCachedItems.put("description", new N3.e_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("link", new N3.e_2.a_2("link", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("media", new N3.e_2.a_2("media", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("parentId", new N3.e_2.a_2("parentId", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("sticker", new N3.e_2.a_2("sticker", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("timebar", new N3.e_2.a_2("timebar", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("seriesTitle", new N3.e_2.a_2("seriesTitle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("title", new N3.e_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("label", new N3.e_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("color", new N3.e_2.a_2("color", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("buttons", new N3.e_2.a_2("buttons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("body", new N3.e_2.a_2("body", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("subtitle", new N3.e_2.a_2("subtitle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("disclaimerMarkdown", new N3.e_2.a_2("disclaimerMarkdown", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("details", new N3.e_2.a_2("details", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("closableAction", new N3.e_2.a_2("closableAction", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("upcoming", new N3.e_2.a_2("upcoming", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("titleDetail", new N3.e_2.a_2("titleDetail", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("titleTime", new N3.e_2.a_2("titleTime", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("titleTimeDetail", new N3.e_2.a_2("titleTimeDetail", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("footer", new N3.e_2.a_2("footer", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("persistentTitle", new N3.e_2.a_2("persistentTitle", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("bgImage", new N3.e_2.a_2("bgImage", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("labelImage", new N3.e_2.a_2("labelImage", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("icons", new N3.e_2.a_2("icons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("tvRatings", new N3.e_2.a_2("tvRatings", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("rights", new N3.e_2.a_2("rights", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("duration", new N3.e_2.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("markup", new N3.e_2.a_2("markup", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("labelLink", new N3.e_2.a_2("labelLink", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("sportIcons", new N3.e_2.a_2("sportIcons", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("channel", new N3.e_2.a_2("channel", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("category", new N3.e_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("channelType", new N3.e_2.a_2("channelType", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("logo", new N3.e_2.a_2("logo", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("created_at", new N3.e_2.a_2("created_at", "INTEGER", false, 0, null, 1));
        _columnsCachedItems.put("roundedImage", new N3.e_2.a_2("roundedImage", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("notification", new N3.e_2.a_2("notification", "INTEGER", true, 0, null, 1));
        _columnsCachedItems.put("channelStyle", new N3.e_2.a_2("channelStyle", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("style", new N3.e_2.a_2("style", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("text", new N3.e_2.a_2("text", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("markdown", new N3.e_2.a_2("markdown", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("align", new N3.e_2.a_2("align", "TEXT", false, 0, null, 1));
        _columnsCachedItems.put("authors", new N3.e_2.a_2("authors", "TEXT", true, 0, null, 1));
        _columnsCachedItems.put("categories", new N3.e_2.a_2("categories", "TEXT", true, 0, null, 1));
        final HashSet<N3.e_2.c_2> _foreignKeysCachedItems = new HashSet<N3.e_2.c_2>(0);
        final HashSet<N3.e_2.e_3> _indicesCachedItems = new HashSet<N3.e_2.e_3>(0);
        final N3.e_2 _infoCachedItems = new N3.e_2("cached_items", _columnsCachedItems, _foreignKeysCachedItems, _indicesCachedItems);
        final N3.e_2 _existingCachedItems = N3.e_2.a(db, "cached_items");
        // Any difference in columns, keys or indices fails the check. The expected and found
        // layouts both go into the message. remote_keys is not checked once this table fails.
        if (!_infoCachedItems.equals(_existingCachedItems)) {
          return new t_2.c_2(false, "cached_items(fi.pridarel.browsing.domain.entity.Item).\n"
                  + " Expected:\n" + _infoCachedItems + "\n"
                  + " Found:\n" + _existingCachedItems);
        }
        // The capacity of 4 matches the four remote_keys columns. url is key position 1 and the
        // only key column.
        final HashMap<String, N3.e_2.a_2> _columnsRemoteKeys = new HashMap<String, N3.e_2.a_2>(4);
        _columnsRemoteKeys.put("url", new N3.e_2.a_2("url", "TEXT", true, 1, null, 1));
        _columnsRemoteKeys.put("prevKey", new N3.e_2.a_2("prevKey", "INTEGER", false, 0, null, 1));
        _columnsRemoteKeys.put("nextKey", new N3.e_2.a_2("nextKey", "INTEGER", false, 0, null, 1));
        _columnsRemoteKeys.put("createdAt", new N3.e_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<N3.e_2.c_2> _foreignKeysRemoteKeys = new HashSet<N3.e_2.c_2>(0);
        final HashSet<N3.e_2.e_3> _indicesRemoteKeys = new HashSet<N3.e_2.e_3>(0);
        final N3.e_2 _infoRemoteKeys = new N3.e_2("remote_keys", _columnsRemoteKeys, _foreignKeysRemoteKeys, _indicesRemoteKeys);
        final N3.e_2 _existingRemoteKeys = N3.e_2.a(db, "remote_keys");
        if (!_infoRemoteKeys.equals(_existingRemoteKeys)) {
          return new t_2.c_2(false, "remote_keys(fi.pridarel.browsing.data.model.RemoteKeys).\n"
                  + " Expected:\n" + _infoRemoteKeys + "\n"
                  + " Found:\n" + _existingRemoteKeys);
        }
        // Success is reported only when both tables match their expected layout.
        return new t_2.c_2(true, null);
      }
    }, "0dc5cdfc660d168c19577985f7445c5e", "eccfd2e2db2071b4dd2f1545247bdaed");
    // The open callback built above is attached here, so schema creation, checks and callbacks run
    // through this helper.
    final Q3.h_2.b_2 _sqliteConfig = Q3.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final Q3.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations are declared, so the list is always empty.
   */
  @Override
  public List<K3.b_2> getAutoMigrations(
      final Map<Class<? extends K3.a_2>, K3.a_2> autoMigrationSpecs) {
    final List<K3.b_2> _autoMigrations = new ArrayList<K3.b_2>();
    return _autoMigrations;
  }

  /**
   * The set is empty because no automatic migration needs a spec class.
   */
  @Override
  public Set<Class<? extends K3.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends K3.a_2>> _autoMigrationSpecs = new HashSet<Class<? extends K3.a_2>>();
    return _autoMigrationSpecs;
  }

  /**
   * This maps each DAO interface to the converter classes its implementation reports as required.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContentCache.class, CachedItemDao.getRequiredConverters());
    _typeConvertersMap.put(RemoteKeysDao.class, RemoteKeysDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
