package fi.pridarel.syvolix.player.queue;

import J3.g_2;
import J3.r_2;
import J3.t_2;

import Q3.h_2;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import queuedao.QueueDao;
import queuedao.QueueDao_Impl;

/**
 * Room database implementation with one table, queue, keyed by a text id and holding an integer
 * index column.
 */
public final class QueueDatabase_Impl extends QueueDatabase {
    private volatile QueueDao _queueDao;

    @Override
    protected h_2 i(final g_2 _configuration) {
        // Schema version 1 is passed here. Changing the queue table means changing this version,
        // the CREATE statement, the check in g and both hashes together.
        final t_2 _openCallback = new t_2(_configuration, new t_2.b_2(1) {
            @Override
            public void a(final Q3.g_2 db) {
                db.w("CREATE TABLE IF NOT EXISTS `queue` (`id` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed at the end of this callback, since
                // both identify the same schema.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ce006adbc67d9d8d2bb09799028c715')");
            }

            @Override
            public void b(final Q3.g_2 db) {
                // The table is dropped first; only then does each registered callback run its b
                // hook.
                db.w("DROP TABLE IF EXISTS `queue`");
                final List _callbacks = QueueDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (final r_2.b_2 _callback : (List<r_2.b_2>) _callbacks) {
                        _callback.b(db);
                    }
                }
            }

            @Override
            public void c(final Q3.g_2 db) {
                final List _callbacks = QueueDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (final r_2.b_2 _callback : (List<r_2.b_2>) _callbacks) {
                        _callback.a(db);
                    }
                }
            }

            @Override
            public void d(final Q3.g_2 db) {
                // The database is recorded and z(db) runs before any registered callback's c hook
                // sees it.
                QueueDatabase_Impl.this.a = db;
                QueueDatabase_Impl.this.z(db);
                final List _callbacks = QueueDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (final r_2.b_2 _callback : (List<r_2.b_2>) _callbacks) {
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
                // Expected shape: id is TEXT NOT NULL at primary key position 1. index is INTEGER
                // NOT NULL and not part of the key (position 0). There are no foreign keys or
                // indices.
                final HashMap<String, N3.e_2.a_2> _columnsQueue = new HashMap<String, N3.e_2.a_2>(2);
                _columnsQueue.put("id", new N3.e_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsQueue.put("index", new N3.e_2.a_2("index", "INTEGER", true, 0, null, 1));
                final HashSet<N3.e_2.c_2> _foreignKeysQueue = new HashSet<N3.e_2.c_2>(0);
                final HashSet<N3.e_2.e_3> _indicesQueue = new HashSet<N3.e_2.e_3>(0);
                final N3.e_2 _infoQueue = new N3.e_2("queue", _columnsQueue, _foreignKeysQueue, _indicesQueue);
                final N3.e_2 _existingQueue = N3.e_2.a(db, "queue");
                // Any difference from the table found on disk returns a failed result, with a
                // message listing both the expected and the found shape.
                if (!_infoQueue.equals(_existingQueue)) {
                    return new t_2.c_2(false, "queue(fi.pridarel.syvolix.player.queue.QueueItem).\n Expected:\n" + _infoQueue + "\n Found:\n" + _existingQueue);
                }
                return new t_2.c_2(true, null);
            }
        }, "5ce006adbc67d9d8d2bb09799028c715", "d647289890e58764ceda68702140f944");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(_configuration.a).d(_configuration.b).c(_openCallback).b();
        final h_2 _db = _configuration.c.a(_sqliteConfig);
        return _db;
    }

    @Override
    protected InvalidationTracker h() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only queue is observed; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "queue");
    }

    @Override
    public List<K3.b_2> k(final Map<Class<? extends K3.a_2>, K3.a_2> autoMigrationSpecs) {
        // No automatic migrations: this returns an empty list, and q returns an empty spec set.
        return new ArrayList<K3.b_2>();
    }

    @Override
    public Set<Class<? extends K3.a_2>> q() {
        final HashSet<Class<? extends K3.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends K3.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> r() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(QueueDao.class, QueueDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public QueueDao queueDao() {
        // Lock-free fast path once the DAO exists. The synchronized re-check prevents two
        // QueueDao_Impl instances from being created.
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
