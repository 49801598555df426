/*
 * Stores and reads history rows of the HistoryContent table through Room. Writers bind entity
 * fields by position in a fixed order: contentId, seriesId, positionInSeconds, finished,
 * timeStamp, syncedToBackend, itemType, toBeDeleted. Readers rebuild HistoryContent from the same
 * columns, with booleans stored as 0/1 integers and the item type stored as its name text.
 * Suspending reads and the single-item insert run through CoroutinesRoom on Room's executors. The
 * blocking deletes and the bulk insert first assert they are not inside a suspending transaction,
 * then wrap their work in their own transaction. Bulk replacement runs the interface's default
 * logic inside a Room transaction.
 */
package app.browsing.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import app.library.HistoryContent;

import android.database.Cursor;
import android.os.CancellationSignal;

import fi.telbetra.network.history.HistoryItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryContentDaoImpl implements HistoryDao {
  private final RoomDatabase database;

  /**
   * Writes with INSERT OR REPLACE, so a conflict on a unique key overwrites the existing row
   * instead of failing.
   */
  private final EntityInsertionAdapter<HistoryContent> replaceAdapter;

  /**
   * Writes with INSERT OR ABORT, so a key conflict throws; insertAll uses it, and the throw skips
   * setTransactionSuccessful, so the whole batch rolls back.
   */
  private final EntityInsertionAdapter<HistoryContent> abortAdapter;

  /**
   * Shared compiled statements: each acquire must be paired with a release so the same statement
   * can be reused by later calls.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  public HistoryContentDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.replaceAdapter = new EntityInsertionAdapter<HistoryContent>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `HistoryContent` (`contentId`,`seriesId`,`positionInSeconds`,`finished`,`timeStamp`,`syncedToBackend`,`itemType`,`toBeDeleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, HistoryContent entity) {
        // Indexes are 1-based and must follow the column order in createQuery; contentId is bound
        // without a null check, unlike seriesId.
        statement.bindString(1, entity.getContentId());
        // seriesId is the one column bound with a null check; a null is written as SQL NULL and
        // read back as null.
        if (entity.getSeriesId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSeriesId());
        }
        statement.bindLong(3, entity.getPositionInSeconds());
        // Booleans become 1 or 0; readers reverse this with "!= 0", so any non-zero stored value
        // reads as true.
        final int _tmp = entity.getFinished() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTimeStamp());
        final int _tmp_1 = entity.getSyncedToBackend() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        // The enum is stored as text, e.g. PODCAST as "PODCAST", so stringToItemType can map it
        // back on read.
        statement.bindString(7, itemTypeToString(entity.getItemType()));
        final int _tmp_2 = entity.getToBeDeleted() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
      }
    };
    this.abortAdapter = new EntityInsertionAdapter<HistoryContent>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `HistoryContent` (`contentId`,`seriesId`,`positionInSeconds`,`finished`,`timeStamp`,`syncedToBackend`,`itemType`,`toBeDeleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, HistoryContent entity) {
        // Same bindings as the replacing adapter; only the conflict clause in the query differs.
        statement.bindString(1, entity.getContentId());
        if (entity.getSeriesId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSeriesId());
        }
        statement.bindLong(3, entity.getPositionInSeconds());
        final int _tmp = entity.getFinished() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTimeStamp());
        final int _tmp_1 = entity.getSyncedToBackend() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        statement.bindString(7, itemTypeToString(entity.getItemType()));
        final int _tmp_2 = entity.getToBeDeleted() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM historycontent";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Deletes every row whose contentId matches the one argument bound in removeByContentId.
        final String _query = "DELETE   FROM historycontent WHERE contentId = ?";
        return _query;
      }
    };
  }

  /**
   * Maps each known item type to its stored text; any other value throws IllegalArgumentException,
   * and a null value throws NullPointerException from the switch itself.
   */
  private String itemTypeToString(HistoryItemType _value) {
    switch (_value) {
      case VIDEO:
        return "VIDEO";
      case PODCAST:
        return "PODCAST";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of itemTypeToString; a stored string other than "VIDEO" or "PODCAST" throws, which
   * fails the whole read that contains that row.
   */
  private HistoryItemType stringToItemType(String _value) {
    switch (_value) {
      case "VIDEO":
        return HistoryItemType.VIDEO;
      case "PODCAST":
        return HistoryItemType.PODCAST;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Returns an empty list because the item-type mapping is done by the private methods above, not
   * by registered converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs the interface's default replaceAll; called inside a transaction by replaceAll below.
  private Object replaceAllImpl(final List<HistoryContent> history,
      final Continuation<? super Unit> $completion) {
    return HistoryDao.DefaultImpls.replaceAll(HistoryContentDaoImpl.this, history, $completion);
  }

  @Override
  public Object getHistory(final Continuation<? super List<HistoryContent>> $completion) {
    // Returns only rows not yet synced (syncedToBackend = 0); columns are aliased in a fixed order
    // so the loop reads them by positions 0 to 7.
    final String _sql = "select `historycontent`.`contentId` AS `contentId`, `historycontent`.`seriesId` AS `seriesId`, `historycontent`.`positionInSeconds` AS `positionInSeconds`, `historycontent`.`finished` AS `finished`, `historycontent`.`timeStamp` AS `timeStamp`, `historycontent`.`syncedToBackend` AS `syncedToBackend`, `historycontent`.`itemType` AS `itemType`, `historycontent`.`toBeDeleted` AS `toBeDeleted` from historycontent where syncedToBackend = 0";
    // Has no bound arguments; it is released in the finally block after the cursor closes, so it
    // must not be reused afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a suspending call outside a transaction (the false flag); the cancellation signal
    // lets Room cancel the query when the coroutine is cancelled.
    return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<HistoryContent>>() {
      @Override
      public List<HistoryContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The list is presized to the row count; with no matching rows the caller gets an empty
          // list, not null.
          final List<HistoryContent> _result = new ArrayList<HistoryContent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryContent _item;
            final String _tmpContentId;
            _tmpContentId = _cursor.getString(0);
            final String _tmpSeriesId;
            if (_cursor.isNull(1)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(1);
            }
            final long _tmpPositionInSeconds;
            _tmpPositionInSeconds = _cursor.getLong(2);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpFinished = _tmp != 0;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(4);
            final boolean _tmpSyncedToBackend;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpSyncedToBackend = _tmp_1 != 0;
            final HistoryItemType _tmpItemType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(6);
            // A row with an unknown item type makes stringToItemType throw, so the whole list
            // fails rather than skipping that row.
            _tmpItemType = stringToItemType(_tmp_2);
            final boolean _tmpToBeDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(7);
            _tmpToBeDeleted = _tmp_3 != 0;
            _item = new HistoryContent(_tmpContentId,_tmpSeriesId,_tmpPositionInSeconds,_tmpFinished,_tmpTimeStamp,_tmpSyncedToBackend,_tmpItemType,_tmpToBeDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void removeByContentId(final String contentId) {
    // This method blocks, and Room throws here if the caller is inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // The shared statement is re-bound on every call and released in the outer finally, even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    _stmt.bindString(1, contentId);
    try {
      database.beginTransaction();
      try {
        // Deleting a contentId that has no row is not an error; the affected-row count is ignored.
        _stmt.executeUpdateDelete();
        // Without this call, endTransaction rolls the delete back.
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public Object getHistoryById(final String contentId,
      final Continuation<? super List<HistoryContent>> $completion) {
    // Uses select *, so unlike the positional readers it looks columns up by name below, and
    // getColumnIndexOrThrow fails if a column is missing.
    final String _sql = "select * from historycontent where contentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, contentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<HistoryContent>>() {
      @Override
      public List<HistoryContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfPositionInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "positionInSeconds");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfSyncedToBackend = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedToBackend");
          final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
          final int _cursorIndexOfToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeDeleted");
          // A contentId with no stored row yields an empty list.
          final List<HistoryContent> _result = new ArrayList<HistoryContent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryContent _item;
            final String _tmpContentId;
            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            final String _tmpSeriesId;
            if (_cursor.isNull(_cursorIndexOfSeriesId)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            }
            final long _tmpPositionInSeconds;
            _tmpPositionInSeconds = _cursor.getLong(_cursorIndexOfPositionInSeconds);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            _tmpFinished = _tmp != 0;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final boolean _tmpSyncedToBackend;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSyncedToBackend);
            _tmpSyncedToBackend = _tmp_1 != 0;
            final HistoryItemType _tmpItemType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfItemType);
            _tmpItemType = stringToItemType(_tmp_2);
            final boolean _tmpToBeDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfToBeDeleted);
            _tmpToBeDeleted = _tmp_3 != 0;
            _item = new HistoryContent(_tmpContentId,_tmpSeriesId,_tmpPositionInSeconds,_tmpFinished,_tmpTimeStamp,_tmpSyncedToBackend,_tmpItemType,_tmpToBeDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void clear() {
    // Removes every row, synced or not, in its own transaction, releasing the shared statement
    // afterwards.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Object insertItem(final HistoryContent item,
      final Continuation<? super Unit> $completion) {
    // Passing true makes Room run the callable as a transaction; the explicit begin/end below
    // commits the replacing insert.
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Uses the replacing adapter, so an item whose key already exists overwrites the stored
          // position and flags.
          replaceAdapter.insert(item);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void insertAll(final List<HistoryContent> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is inserted in one transaction with the aborting adapter, so one
      // conflicting item fails the call and no item from the batch is kept.
      abortAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<List<HistoryContent>> observeHistory() {
    // Same positional column layout as getHistory, but without the sync filter, so every row is
    // emitted.
    final String _sql = "select `historycontent`.`contentId` AS `contentId`, `historycontent`.`seriesId` AS `seriesId`, `historycontent`.`positionInSeconds` AS `positionInSeconds`, `historycontent`.`finished` AS `finished`, `historycontent`.`timeStamp` AS `timeStamp`, `historycontent`.`syncedToBackend` AS `syncedToBackend`, `historycontent`.`itemType` AS `itemType`, `historycontent`.`toBeDeleted` AS `toBeDeleted` from historycontent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the callable each time Room reports a change to the historycontent table,
    // emitting a fresh list every time.
    return androidx.room.CoroutinesRoom.createFlow(database, false, new String[] {"historycontent"}, new Callable<List<HistoryContent>>() {
      @Override
      public List<HistoryContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<HistoryContent> _result = new ArrayList<HistoryContent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryContent _item;
            final String _tmpContentId;
            _tmpContentId = _cursor.getString(0);
            final String _tmpSeriesId;
            if (_cursor.isNull(1)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(1);
            }
            final long _tmpPositionInSeconds;
            _tmpPositionInSeconds = _cursor.getLong(2);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpFinished = _tmp != 0;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(4);
            final boolean _tmpSyncedToBackend;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpSyncedToBackend = _tmp_1 != 0;
            final HistoryItemType _tmpItemType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(6);
            _tmpItemType = stringToItemType(_tmp_2);
            final boolean _tmpToBeDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(7);
            _tmpToBeDeleted = _tmp_3 != 0;
            _item = new HistoryContent(_tmpContentId,_tmpSeriesId,_tmpPositionInSeconds,_tmpFinished,_tmpTimeStamp,_tmpSyncedToBackend,_tmpItemType,_tmpToBeDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run; the statement stays acquired because the flow
          // runs it again on every table change.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is garbage collected, so its lifetime
        // follows the flow's.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteItem(final HistoryContent item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      replaceAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Object replaceAll(final List<HistoryContent> history,
      final Continuation<? super Unit> $completion) {
    // withTransaction runs replaceAllImpl inside one suspending transaction, so the default
    // replaceAll logic commits or rolls back as a unit.
    return androidx.room.RoomDatabaseKt.withTransaction(database, innerContinuation -> replaceAllImpl(history, innerContinuation),$completion);
  }
}
