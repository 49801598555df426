/*
 * Stores, reads and watches favorites rows in a Room-backed SQLite table, turning each row into a
 * FavoritesItem and back. Writes go through insertion adapters and shared delete statements held
 * in fields, and each runs inside a database transaction through Room's coroutine helpers.
 * One-shot reads build a RoomSQLiteQuery, bind every argument before running it from a suspend
 * call, and release it once the cursor is closed. Observed reads return a Flow that re-runs the
 * same query whenever the table changes. The type column holds the enum constant's name, converted
 * by the paired enum and string helpers on every write and read.
 */
package app.browsing.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.bookmark.BookmarkType;

import app.library.FavoritesItem;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each suspend method returns Object because it is the Java form of a Kotlin suspend function: the
 * result or a suspension marker comes back through the Continuation.
 */
public final class FavoritesDaoImpl implements FavoritesDao {
    /**
     * Database that every query, statement and transaction here runs against.
     */
    private final RoomDatabase db;

    /**
     * Binds a FavoritesItem into an INSERT OR ABORT, so a row that breaks a table constraint fails
     * the statement instead of replacing the stored row.
     */
    private final EntityInsertionAdapter<FavoritesItem> insertAdapter;

    /**
     * Same bindings as insertAdapter but with INSERT OR REPLACE; updateAll and insertFavorite use
     * this one, so a conflicting row is removed and written again with the new values.
     */
    private final EntityInsertionAdapter<FavoritesItem> replaceAdapter;

    /**
     * Reusable compiled statement; every acquire must be paired with a release so later calls can
     * take it again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable delete with a single placeholder, bound again on each deleteByBookmarkId call.
     */
    private final SharedSQLiteStatement deleteByBookmarkStatement;

    public FavoritesDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<FavoritesItem>(database) {
            @Override
            protected String createQuery() {
                // The column order here fixes bind indexes 1 to 5 in bind below, so the two must
                // change together.
                return "INSERT OR ABORT INTO `FavoritesItem` (`bookmarkId`,`contentId`,`list`,`type`,`updated`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FavoritesItem entity) {
                // Every text column is bound with bindString, in the same order as the column list
                // in createQuery.
                statement.bindString(1, entity.getBookmarkId());
                statement.bindString(2, entity.getContentId());
                statement.bindString(3, entity.getList());
                // The type is stored as the constant's name, for example PODCAST_EPISODE is
                // written as the text "PODCAST_EPISODE".
                statement.bindString(4, __BookmarkType_enumToString(entity.getType()));
                // updated is bound as a 64-bit integer and read back with getLong.
                statement.bindLong(5, entity.getUpdated());
            }
        };
        this.replaceAdapter = new EntityInsertionAdapter<FavoritesItem>(database) {
            @Override
            protected String createQuery() {
                // REPLACE settles a conflict by deleting the old row before inserting, so a batch
                // write acts as an upsert.
                return "INSERT OR REPLACE INTO `FavoritesItem` (`bookmarkId`,`contentId`,`list`,`type`,`updated`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FavoritesItem entity) {
                statement.bindString(1, entity.getBookmarkId());
                statement.bindString(2, entity.getContentId());
                statement.bindString(3, entity.getList());
                statement.bindString(4, __BookmarkType_enumToString(entity.getType()));
                statement.bindLong(5, entity.getUpdated());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table is removed.
                return "DELETE FROM favoritesitem";
            }
        };
        this.deleteByBookmarkStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is filled with the bookmarkId passed to
                // deleteByBookmarkId.
                return "DELETE FROM favoritesitem WHERE bookmarkId = ? ";
            }
        };
    }

    /**
     * Maps each of the five constants to its exact name. The default throws for any constant not
     * listed, and a null value throws NullPointerException at the switch itself.
     */
    private String __BookmarkType_enumToString(BookmarkType value) {
        switch (value) {
            case SERIES: return "SERIES";
            case EPISODE: return "EPISODE";
            case PODCAST: return "PODCAST";
            case PODCAST_EPISODE: return "PODCAST_EPISODE";
            case NONE: return "NONE";
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
        }
    }

    /**
     * Inverse of the enum-to-string mapping: any stored text other than the five names throws
     * IllegalArgumentException and aborts the whole read, and a null String throws
     * NullPointerException at the switch.
     */
    private BookmarkType __BookmarkType_stringToEnum(String value) {
        switch (value) {
            case "SERIES": return BookmarkType.SERIES;
            case "EPISODE": return BookmarkType.EPISODE;
            case "PODCAST": return BookmarkType.PODCAST;
            case "PODCAST_EPISODE": return BookmarkType.PODCAST_EPISODE;
            case "NONE": return BookmarkType.NONE;
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * The list is empty because the enum mapping is done by hand in this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Passes this DAO to the interface's default body, so that body's DAO calls come back into the
     * methods here; insertAll wraps it in a transaction.
     */
    private Object insertAllDefault(List<FavoritesItem> items, Continuation continuation) {
        return FavoritesDao.DefaultImpls.insertAll(this, items, continuation);
    }

    @Override
    public Object updateAll(final List<FavoritesItem> items, Continuation<? super Unit> $completion) {
        // The true flag marks the work as transactional, so Room runs it on its transaction
        // executor.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomDatabase database = FavoritesDaoImpl.this.db;
                // The whole batch is written in one transaction: either every item is stored, or
                // an exception lets endTransaction roll all of them back.
                database.beginTransaction();
                try {
                    FavoritesDaoImpl.this.replaceAdapter.insert(items);
                    // Only this call makes endTransaction commit; if insert throws, the line is
                    // skipped and the batch is rolled back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the try, and the outer finally always hands it
                // back so it can be used again.
                SupportSQLiteStatement statement = FavoritesDaoImpl.this.deleteAllStatement.acquire();
                try {
                    FavoritesDaoImpl.this.db.beginTransaction();
                    try {
                        // The deleted-row count is thrown away here; the caller gets only Unit.
                        statement.executeUpdateDelete();
                        FavoritesDaoImpl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FavoritesDaoImpl.this.db.endTransaction();
                    }
                } finally {
                    FavoritesDaoImpl.this.deleteAllStatement.release(statement);
                }
            }
        }, $completion);
    }

    @Override
    public Object getByContentAndType(final String contentId, final List<? extends BookmarkType> types, Continuation<? super FavoritesItem> $completion) {
        // The SQL is built at call time because the IN list needs one placeholder per requested
        // type. For example, [SERIES, EPISODE] gives "type IN (?,?) AND contentId =? LIMIT 1" with
        // three arguments.
        StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        StringUtil.appendPlaceholders(_sb, _size);
        _sb.append(") AND contentId =");
        _sb.append("?");
        _sb.append(" LIMIT 1");
        // contentId's placeholder comes after all the type placeholders, so it takes the last
        // index.
        final int _argCount = 1 + _size;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.bindString(_argIndex, _tmp);
            _argIndex++;
        }
        // After the loop the index already equals size plus one, which is the argument count. With
        // two types, the loop binds indexes 1 and 2 and contentId is bound at 3.
        _argIndex = _argCount;

        _stmt.bindString(_argIndex, contentId);
        // The signal lets Room cancel the running query if the calling coroutine is cancelled.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this read outside a transaction.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<FavoritesItem>() {
            @Override
            public FavoritesItem call() {
                Cursor _cursor = DBUtil.query(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    // Indexes are looked up by name because SELECT * does not fix the column order
                    // in the query text; a missing column throws.
                    int _cursorIndexOfBookmarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    FavoritesItem _result = null;
                    // With LIMIT 1 at most one row is read, and with no match the result stays
                    // null. The query has no ORDER BY, so when several rows match, which one comes
                    // back is not set.
                    if (_cursor.moveToFirst()) {
                        final String _tmpBookmarkId = _cursor.getString(_cursorIndexOfBookmarkId);
                        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        final String _tmpList = _cursor.getString(_cursorIndexOfList);
                        final BookmarkType _tmpType = __BookmarkType_stringToEnum(_cursor.getString(_cursorIndexOfType));
                        final long _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        _result = new FavoritesItem(_tmpBookmarkId, _tmpContentId, _tmpList, _tmpType, _tmpUpdated);
                    }
                    return _result;
                } finally {
                    // Closes the cursor and returns the query object to Room's pool; each call
                    // acquires its own query, so nothing is reused after this.
                    _cursor.close();
                    _stmt.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertFavorite(final FavoritesItem item, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomDatabase database = FavoritesDaoImpl.this.db;
                database.beginTransaction();
                try {
                    // Uses the replace adapter, so adding a favorite that is already stored
                    // overwrites it rather than failing.
                    FavoritesDaoImpl.this.replaceAdapter.insert(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getByContent(final String contentId, Continuation<? super List<FavoritesItem>> $completion) {
        // Matches every row with this contentId, of any type; with no match the list is empty.
        String _sql = "SELECT * FROM favoritesitem WHERE contentId =?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _stmt.bindString(_argIndex, contentId);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = DBUtil.query(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    // The list is sized up front from the cursor's row count.
                    List<FavoritesItem> _result = new ArrayList<FavoritesItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FavoritesItem _item;
                        final String _tmpBookmarkId = _cursor.getString(_cursorIndexOfBookmarkId);
                        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        final String _tmpList = _cursor.getString(_cursorIndexOfList);
                        final BookmarkType _tmpType = __BookmarkType_stringToEnum(_cursor.getString(_cursorIndexOfType));
                        final long _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        _item = new FavoritesItem(_tmpBookmarkId, _tmpContentId, _tmpList, _tmpType, _tmpUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _stmt.release();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<FavoritesItem>> observeAll() {
        // Columns are listed and aliased in a fixed order, so the reader can use positions 0 to 4
        // instead of looking indexes up by name.
        String _sql = "SELECT `favoritesItem`.`bookmarkId` AS `bookmarkId`, `favoritesItem`.`contentId` AS `contentId`, `favoritesItem`.`list` AS `list`, `favoritesItem`.`type` AS `type`, `favoritesItem`.`updated` AS `updated` FROM favoritesItem";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name decides which writes re-run the callable, so the flow sends a fresh list
        // after each change to favoritesItem. Every re-run shares the one query object, which is
        // why call does not release it.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"favoritesItem"}, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = DBUtil.query(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    List<FavoritesItem> _result = new ArrayList<FavoritesItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FavoritesItem _item;
                        // Positions follow the SELECT column order above; reordering that SELECT
                        // means changing these indexes.
                        final String _tmpBookmarkId = _cursor.getString(0);
                        final String _tmpContentId = _cursor.getString(1);
                        final String _tmpList = _cursor.getString(2);
                        final BookmarkType _tmpType = __BookmarkType_stringToEnum(_cursor.getString(3));
                        final long _tmpUpdated = _cursor.getLong(4);
                        _item = new FavoritesItem(_tmpBookmarkId, _tmpContentId, _tmpList, _tmpType, _tmpUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is released only once the flow's callable is collected.
            @Override
            protected void finalize() {
                _stmt.release();
            }
        });
    }

    @Override
    public Flow<List<FavoritesItem>> observeByTypes(final List<? extends BookmarkType> types) {
        // Builds the same IN list as getByContentAndType but with no contentId filter, and sorts
        // the newest updated value first.
        StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        StringUtil.appendPlaceholders(_sb, _size);
        _sb.append(") ORDER BY updated DESC");
        // One argument per type: three types give three placeholders, bound at indexes 1 to 3.
        int _argCount = _size;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.bindString(_argIndex, _tmp);
            _argIndex++;
        }

        // Re-queried each time the favoritesitem table changes; the sort holds on every emission.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"favoritesitem"}, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = DBUtil.query(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    List<FavoritesItem> _result = new ArrayList<FavoritesItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FavoritesItem _item;
                        final String _tmpBookmarkId = _cursor.getString(_cursorIndexOfBookmarkId);
                        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        final String _tmpList = _cursor.getString(_cursorIndexOfList);
                        final BookmarkType _tmpType = __BookmarkType_stringToEnum(_cursor.getString(_cursorIndexOfType));
                        final long _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        _item = new FavoritesItem(_tmpBookmarkId, _tmpContentId, _tmpList, _tmpType, _tmpUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released here rather than in call because every emission reuses this query.
                _stmt.release();
            }
        });
    }

    @Override
    public Object getByTypes(final List<? extends BookmarkType> types, Continuation<? super List<FavoritesItem>> $completion) {
        StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        StringUtil.appendPlaceholders(_sb, _size);
        _sb.append(") ORDER BY updated DESC");
        // There are no fixed arguments, so the count equals the number of types.
        final int _argCount = 0 + _size;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.bindString(_argIndex, _tmp);
            _argIndex++;
        }

        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Unlike observeByTypes, this runs once and releases its query in the finally block.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = DBUtil.query(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    List<FavoritesItem> _result = new ArrayList<FavoritesItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FavoritesItem _item;
                        final String _tmpBookmarkId = _cursor.getString(_cursorIndexOfBookmarkId);
                        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        final String _tmpList = _cursor.getString(_cursorIndexOfList);
                        final BookmarkType _tmpType = __BookmarkType_stringToEnum(_cursor.getString(_cursorIndexOfType));
                        final long _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        _item = new FavoritesItem(_tmpBookmarkId, _tmpContentId, _tmpList, _tmpType, _tmpUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _stmt.release();
                }
            }
        }, $completion);
    }

    // Runs the interface's default insertAll inside a single transaction.
    @Override
    public Object insertAll(List<FavoritesItem> items, Continuation<? super Unit> $completion) {
        FavoritesDaoImpl dao = this;
        // withTransaction keeps one transaction open across the default body's suspension points,
        // so all of its DAO calls commit or roll back together.
        return RoomDatabaseKt.withTransaction(this.db, continuation -> dao.insertAllDefault(items, continuation), $completion);
    }

    @Override
    public Object deleteByBookmarkId(final String bookmarkId, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // Acquired for each call; index 1 is the statement's only placeholder.
                SupportSQLiteStatement statement = FavoritesDaoImpl.this.deleteByBookmarkStatement.acquire();
                int _argIndex = 1;

                statement.bindString(_argIndex, bookmarkId);

                try {
                    FavoritesDaoImpl.this.db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows deleted, so 0 means no
                        // row had this bookmarkId. The count is returned only after the
                        // transaction is marked successful.
                        Integer result = statement.executeUpdateDelete();
                        FavoritesDaoImpl.this.db.setTransactionSuccessful();
                        return result;
                    } finally {
                        FavoritesDaoImpl.this.db.endTransaction();
                    }
                } finally {
                    // Released in the outer finally so the shared statement comes back even when
                    // the delete throws.
                    FavoritesDaoImpl.this.deleteByBookmarkStatement.release(statement);
                }
            }
        }, $completion);
    }
}
