/*
 * Implements QueueDao over a RoomDatabase. insertAll writes through a prepared insert-or-replace
 * statement in one transaction, clear runs a shared DELETE inside a transaction, and getAll maps
 * each cursor row to a QueueItem in index order. Each method first asserts that no suspending
 * transaction is open, and transactions, statements and cursors are closed in finally blocks, so
 * they are ended even when a call throws.
 */
package queuedao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fi.pridarel.syvolix.player.queue.QueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the queue table, in the form Room generates for QueueDao.
 */
public final class QueueDao_Impl implements QueueDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<QueueItem> __insertionAdapterOfQueueItem;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public QueueDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter binds id to parameter 1 and index to parameter 2. A row whose id already
        // exists is replaced, so inserting a known id again moves it to the new index.
        this.__insertionAdapterOfQueueItem = new EntityInsertionAdapter<QueueItem>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `queue` (`id`,`index`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, QueueItem value) {
                stmt.bindString(1, value.getId());
                stmt.bindLong(2, value.getIndex());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM queue";
            }
        };
    }

    @Override
    public void insertAll(final List<QueueItem> items) {
        __db.assertNotSuspendingTransaction();
        // All items go in one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole list.
        __db.beginTransaction();
        try {
            __insertionAdapterOfQueueItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired for this call and released in the outer finally, even
        // when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<QueueItem> getAll() {
        final String _sql = "SELECT * FROM queue ORDER BY `index`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            // The list is sized by the row count, so an empty table yields an empty list rather
            // than null.
            final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _result.add(new QueueItem(_tmpId, _tmpIndex));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
