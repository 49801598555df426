/*
 * Room database implementation for a single queue table that holds a text id key and an integer
 * index. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens
 * the schema, then builds the SQLite helper from the configuration's factory. The DAO is created
 * lazily and then shared. clearAllTables and the invalidation tracker both work on the same queue
 * table name.
 */
package fi.pridarel.syvolix.player.queue;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import queuedao.QueueDao;
import queuedao.QueueDao_Impl;

public final class QueueDatabase_Impl extends QueueDatabase {
    /**
     * Cached DAO instance; volatile so the unlocked read in queueDao() sees a fully built object.
     */
    private volatile QueueDao _queueDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _configuration) {
        // Schema version 1 is passed here. Changing the queue table means changing this version,
        // the CREATE statement, the check in onValidateSchema and both hashes together.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The column names are backticked because index is an SQL keyword; id is the
                // primary key, so no two rows can share an id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`id` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites row 42 rather than failing if the master table
                // already has that row, so this statement can run again without error.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ce006adbc67d9d8d2bb09799028c715')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // The table is dropped first; only then does each registered callback run its onDestructiveMigration
                // hook.
                db.execSQL("DROP TABLE IF EXISTS `queue`");
                // The null check lets the hook run when there is no callback list; onCreate and
                // onOpen use the same guard.
                final List _callbacks = QueueDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List _callbacks = QueueDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The database is recorded and internalInitInvalidationTracker(db) runs before any registered callback's onOpen hook
                // sees it.
                QueueDatabase_Impl.this.mDatabase = db;
                QueueDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List _callbacks = QueueDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes any FTS sync triggers before migrations run; the queue table itself
                // declares no FTS tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Builds the expected table shape with an initial capacity of 2 for the two
                // columns. Each Column gives the name, the type, the not-null flag, the
                // primary-key position (1 for id, 0 for index, which is not part of the key) and
                // no default value.
                final HashMap<String, TableInfo.Column> _columnsQueue = new HashMap<String, TableInfo.Column>(2);
                _columnsQueue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsQueue.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQueue = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQueue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQueue = new TableInfo("queue", _columnsQueue, _foreignKeysQueue, _indicesQueue);
                // TableInfo.read loads the table's current shape from the open database. Any
                // difference in columns, types, nullability, key position, foreign keys or indices
                // makes the result invalid, and the message shows both the expected and the found
                // shape.
                final TableInfo _existingQueue = TableInfo.read(db, "queue");
                if (!_infoQueue.equals(_existingQueue)) {
                    return new RoomOpenHelper.ValidationResult(false, "queue(fi.pridarel.syvolix.player.queue.QueueItem).\n Expected:\n" + _infoQueue + "\n Found:\n" + _existingQueue);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5ce006adbc67d9d8d2bb09799028c715", "d647289890e58764ceda68702140f944");
        // The helper takes the configured database name and the Room callback above, so create,
        // open and migrate events reach the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _db = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _db;
    }

    @Override
    public void clearAllTables() {
        // The false argument tells Room the table has no foreign keys, which matches the empty
        // foreign-key set in onValidateSchema.
        super.performClear(false, "queue");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and only the queue table is
        // watched for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "queue");
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations: this returns an empty list, and getRequiredAutoMigrationSpecs returns an empty spec set.
        return new ArrayList<androidx.room.migration.Migration>();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the converters that QueueDao_Impl reports as required, keyed by the DAO
        // interface.
        _typeConvertersMap.put(QueueDao.class, QueueDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public QueueDao queueDao() {
        // Fast path without locking once the DAO exists; the locked check below ensures that only
        // one QueueDao_Impl is created, even when threads race.
        if (this._queueDao != null) {
            return this._queueDao;
        }
        synchronized (this) {
            if (this._queueDao == null) {
                this._queueDao = new QueueDao_Impl(this);
            }
            return this._queueDao;
        }
    }
}
