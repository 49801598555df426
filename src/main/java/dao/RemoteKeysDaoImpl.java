/*
 * Reads and writes the paging keys of one url at a time through Room. Each method is a suspend
 * function that passes a Callable to CoroutinesRoom.execute, so the SQL runs off the caller's
 * thread and its result resumes the continuation. Both writes run in an explicit transaction. The
 * insertion adapter and the delete statement are built once here and reused by every call, while
 * each lookup acquires its own query.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.browsing.data.RemoteKeysDao;
import app.library.RemoteKeys;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of RemoteKeysDao over the remote_keys table of PagingDatabase: one row per
 * url, holding the paging keys the remote mediator stored for it.
 */
public final class RemoteKeysDaoImpl implements RemoteKeysDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RemoteKeys> __insertionAdapterOfRemoteKeys;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  public RemoteKeysDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a RemoteKeys object to the four placeholders of the insert, in the column order the
    // query lists.
    this.__insertionAdapterOfRemoteKeys = new EntityInsertionAdapter<RemoteKeys>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that storing keys for a url that already has a row swaps in the new
        // keys instead of failing on the duplicate.
        return "INSERT OR REPLACE INTO `remote_keys` (`url`,`prevKey`,`nextKey`,`createdAt`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RemoteKeys value) {
        stmt.bindString(1, value.getUrl());
        // Both keys are nullable Integers: null is written as SQL NULL, since bindLong would unbox
        // the null and throw.
        if (value.getPrevKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPrevKey());
        }
        if (value.getNextKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getNextKey());
        }
        stmt.bindLong(4, value.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM remote_keys WHERE url = ?";
      }
    };
  }

  @Override
  public Object insertRemoteKeys(final RemoteKeys remoteKeys, final Continuation<? super Unit> $completion) {
    // The true argument tells Room that the block is a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so a
        // failing insert leaves the table unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRemoteKeys.insert(remoteKeys);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByUrl(final String url, final Continuation<? super RemoteKeys> $completion) {
    // Taken from Room's statement pool with room for one bound argument, the url.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM remote_keys WHERE url = ?", 1);
    _statement.bindString(1, url);
    // Cancelling the calling coroutine triggers this signal, which can abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RemoteKeys>() {
      @Override
      public RemoteKeys call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfPrevKey = CursorUtil.getColumnIndexOrThrow(_cursor, "prevKey");
          final int _cursorIndexOfNextKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nextKey");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          RemoteKeys _result = null;
          // Only the first row is read; with no row for the url the result stays null, meaning no
          // stored keys.
          if (_cursor.moveToFirst()) {
            final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            // Cursor.getInt does not return null for a NULL column, so isNull is checked first to
            // keep a missing key as null.
            final Integer _tmpPrevKey = _cursor.isNull(_cursorIndexOfPrevKey) ? null : _cursor.getInt(_cursorIndexOfPrevKey);
            final Integer _tmpNextKey = _cursor.isNull(_cursorIndexOfNextKey) ? null : _cursor.getInt(_cursorIndexOfNextKey);
            final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new RemoteKeys(_tmpUrl, _tmpPrevKey, _tmpNextKey, _tmpCreatedAt);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the query returned to the pool even when reading throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByUrl(final String url, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
        _stmt.bindString(1, url);
        try {
          __db.beginTransaction();
          try {
            // Deleting a url that has no row changes nothing and is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally, so the shared statement goes back for reuse even when
          // the delete throws.
          __preparedStmtOfDeleteByUrl.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed: every column is a string or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
