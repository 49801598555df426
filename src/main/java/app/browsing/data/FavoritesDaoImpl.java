package app.browsing.data;

import J3.j_2;
import J3.r_2;
import J3.u_2;
import J3.x_2;

import Q3.k_2;

import Fg.g_2;

import Se.K_2;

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
 * Maps FavoritesItem to the favoritesitem table. Every reader turns the type column back into
 * BookmarkType via the same name strings the writers store.
 */
public final class FavoritesDaoImpl implements FavoritesDao {
    private final r_2 db;

    private final j_2<FavoritesItem> insertAdapter;

    private final j_2<FavoritesItem> replaceAdapter;

    private final x_2 deleteAllStatement;

    private final x_2 deleteByBookmarkStatement;

    public FavoritesDaoImpl(r_2 database) {
        this.db = database;
        this.insertAdapter = new j_2<FavoritesItem>(database) {
            @Override
            protected String e() {
                // A row whose key already exists aborts the statement instead of overwriting it.
                return "INSERT OR ABORT INTO `FavoritesItem` (`bookmarkId`,`contentId`,`list`,`type`,`updated`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 statement, FavoritesItem entity) {
                statement.A0(1, entity.getBookmarkId());
                statement.A0(2, entity.getContentId());
                statement.A0(3, entity.getList());
                statement.A0(4, __BookmarkType_enumToString(entity.getType()));
                statement.N0(5, entity.getUpdated());
            }
        };
        this.replaceAdapter = new j_2<FavoritesItem>(database) {
            @Override
            protected String e() {
                // On a key conflict the existing row is deleted and this one is inserted, so every
                // column is taken from the new item.
                return "INSERT OR REPLACE INTO `FavoritesItem` (`bookmarkId`,`contentId`,`list`,`type`,`updated`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 statement, FavoritesItem entity) {
                statement.A0(1, entity.getBookmarkId());
                statement.A0(2, entity.getContentId());
                statement.A0(3, entity.getList());
                statement.A0(4, __BookmarkType_enumToString(entity.getType()));
                statement.N0(5, entity.getUpdated());
            }
        };
        this.deleteAllStatement = new x_2(database) {
            @Override
            public String e() {
                return "DELETE FROM favoritesitem";
            }
        };
        this.deleteByBookmarkStatement = new x_2(database) {
            @Override
            public String e() {
                return "DELETE FROM favoritesitem WHERE bookmarkId = ? ";
            }
        };
    }

    /**
     * Stores the constant's own name, so renaming a BookmarkType constant makes existing rows
     * unreadable. A null value throws NullPointerException from the switch, not the
     * IllegalArgumentException below.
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
     * An unknown stored value throws, which fails the whole query rather than skipping that row.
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
     * No type converters are needed, since BookmarkType goes through the private string mappers.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Calls the interface's default body directly; calling insertAll here would wrap it in another
     * transaction and recurse.
     */
    private Object insertAllDefault(List<FavoritesItem> items, We.d_2 continuation) {
        return FavoritesDao.DefaultImpls.insertAll(this, items, continuation);
    }

    @Override
    public Object updateAll(final List<FavoritesItem> items, We.d_2<? super K_2> $completion) {
        // The second argument marks the work as running in a transaction; every writer here passes
        // true, every reader false.
        return CoroutinesRoom.execute(this.db, true, new Callable<K_2>() {
            @Override
            public K_2 call() {
                r_2 database = FavoritesDaoImpl.this.db;
                database.e();
                try {
                    FavoritesDaoImpl.this.insertAdapter.j(items);
                    database.F();
                    return K_2.a;
                } finally {
                    database.j();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearAll(We.d_2<? super K_2> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<K_2>() {
            @Override
            public K_2 call() {
                // The statement is taken before the transaction and handed back in the outer
                // finally, so it is returned even when the delete throws.
                k_2 statement = FavoritesDaoImpl.this.deleteAllStatement.b();
                try {
                    FavoritesDaoImpl.this.db.e();
                    try {
                        statement.y();
                        FavoritesDaoImpl.this.db.F();
                        return K_2.a;
                    } finally {
                        FavoritesDaoImpl.this.db.j();
                    }
                } finally {
                    // Runs after the transaction block has finished, whichever way it exited.
                    FavoritesDaoImpl.this.deleteAllStatement.h(statement);
                }
            }
        }, $completion);
    }

    @Override
    public Object getByContentAndType(final String contentId, final List<? extends BookmarkType> types, We.d_2<? super FavoritesItem> $completion) {
        StringBuilder _sb = N3.d_2.b();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        N3.d_2.a(_sb, _size);
        _sb.append(") AND contentId =");
        _sb.append("?");
        // Without ORDER BY, which row comes back when several match is not defined; when none
        // match, the result is null.
        _sb.append(" LIMIT 1");
        // The argument count must equal the number of ? in the SQL: one per requested type plus
        // one for contentId.
        final int _argCount = 1 + _size;
        final u_2 _stmt = u_2.h(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.A0(_argIndex, _tmp);
            _argIndex++;
        }
        // contentId always takes the last placeholder, after every type, so it is bound at index
        // types.size() + 1; with two types the types go to 1 and 2 and contentId to 3.
        _argIndex = _argCount;

        _stmt.A0(_argIndex, contentId);
        // Passed to execute so the query can be cancelled together with the calling coroutine.
        CancellationSignal _cancellationSignal = N3.b_2.a();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<FavoritesItem>() {
            @Override
            public FavoritesItem call() {
                Cursor _cursor = N3.b_2.c(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = N3.a_2.e(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = N3.a_2.e(_cursor, "contentId");
                    int _cursorIndexOfList = N3.a_2.e(_cursor, "list");
                    int _cursorIndexOfType = N3.a_2.e(_cursor, "type");
                    int _cursorIndexOfUpdated = N3.a_2.e(_cursor, "updated");
                    FavoritesItem _result = null;
                    // Only the first row is read, matching LIMIT 1.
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
                    _cursor.close();
                    _stmt.u();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertFavorite(final FavoritesItem item, We.d_2<? super K_2> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<K_2>() {
            @Override
            public K_2 call() {
                r_2 database = FavoritesDaoImpl.this.db;
                database.e();
                try {
                    FavoritesDaoImpl.this.replaceAdapter.k(item);
                    database.F();
                    return K_2.a;
                } finally {
                    database.j();
                }
            }
        }, $completion);
    }

    @Override
    public Object getByContent(final String contentId, We.d_2<? super List<FavoritesItem>> $completion) {
        String _sql = "SELECT * FROM favoritesitem WHERE contentId =?";
        final u_2 _stmt = u_2.h(_sql, 1);
        int _argIndex = 1;
        _stmt.A0(_argIndex, contentId);
        CancellationSignal _cancellationSignal = N3.b_2.a();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = N3.b_2.c(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = N3.a_2.e(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = N3.a_2.e(_cursor, "contentId");
                    int _cursorIndexOfList = N3.a_2.e(_cursor, "list");
                    int _cursorIndexOfType = N3.a_2.e(_cursor, "type");
                    int _cursorIndexOfUpdated = N3.a_2.e(_cursor, "updated");
                    // Returns an empty list, never null, when no row has this contentId.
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
                    _stmt.u();
                }
            }
        }, $completion);
    }

    @Override
    public g_2<List<FavoritesItem>> observeAll() {
        String _sql = "SELECT `favoritesItem`.`bookmarkId` AS `bookmarkId`, `favoritesItem`.`contentId` AS `contentId`, `favoritesItem`.`list` AS `list`, `favoritesItem`.`type` AS `type`, `favoritesItem`.`updated` AS `updated` FROM favoritesItem";
        final u_2 _stmt = u_2.h(_sql, 0);
        // The callable re-runs whenever the favoritesItem table changes, each run emitting a fresh
        // full list.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"favoritesItem"}, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = N3.b_2.c(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    List<FavoritesItem> _result = new ArrayList<FavoritesItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FavoritesItem _item;
                        // Columns are read by position, so they must stay in the same order as the
                        // aliased select list above: bookmarkId 0, contentId 1, list 2, type 3,
                        // updated 4.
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
                _stmt.u();
            }
        });
    }

    @Override
    public g_2<List<FavoritesItem>> observeByTypes(final List<? extends BookmarkType> types) {
        StringBuilder _sb = N3.d_2.b();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        N3.d_2.a(_sb, _size);
        // Newest first, by the updated value.
        _sb.append(") ORDER BY updated DESC");
        int _argCount = _size;
        final u_2 _stmt = u_2.h(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.A0(_argIndex, _tmp);
            _argIndex++;
        }

        // Each change to the table re-runs the query with the same types bound once above.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"favoritesitem"}, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = N3.b_2.c(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = N3.a_2.e(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = N3.a_2.e(_cursor, "contentId");
                    int _cursorIndexOfList = N3.a_2.e(_cursor, "list");
                    int _cursorIndexOfType = N3.a_2.e(_cursor, "type");
                    int _cursorIndexOfUpdated = N3.a_2.e(_cursor, "updated");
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

            // The flow re-runs call() on each change to the observed table, so the bound statement
            // has to outlive every single run and cannot be released in call()'s finally.
            @Override
            protected void finalize() {
                _stmt.u();
            }
        });
    }

    @Override
    public Object getByTypes(final List<? extends BookmarkType> types, We.d_2<? super List<FavoritesItem>> $completion) {
        StringBuilder _sb = N3.d_2.b();
        _sb.append("SELECT * FROM favoritesitem WHERE type IN (");
        int _size = types.size();
        N3.d_2.a(_sb, _size);
        _sb.append(") ORDER BY updated DESC");
        // Only the type placeholders are bound here; no other arguments follow them.
        final int _argCount = 0 + _size;
        final u_2 _stmt = u_2.h(_sb.toString(), _argCount);
        int _argIndex = 1;
        for (BookmarkType _item : types) {
            String _tmp = __BookmarkType_enumToString(_item);
            _stmt.A0(_argIndex, _tmp);
            _argIndex++;
        }

        CancellationSignal _cancellationSignal = N3.b_2.a();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<FavoritesItem>>() {
            @Override
            public List<FavoritesItem> call() {
                Cursor _cursor = N3.b_2.c(FavoritesDaoImpl.this.db, _stmt, false, null);
                try {
                    int _cursorIndexOfBookmarkId = N3.a_2.e(_cursor, "bookmarkId");
                    int _cursorIndexOfContentId = N3.a_2.e(_cursor, "contentId");
                    int _cursorIndexOfList = N3.a_2.e(_cursor, "list");
                    int _cursorIndexOfType = N3.a_2.e(_cursor, "type");
                    int _cursorIndexOfUpdated = N3.a_2.e(_cursor, "updated");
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
                    _stmt.u();
                }
            }
        }, $completion);
    }

    // Runs the interface's default insertAll inside a single transaction.
    @Override
    public Object insertAll(List<FavoritesItem> items, We.d_2<? super K_2> $completion) {
        FavoritesDaoImpl dao = this;
        // Because the whole batch is one transaction, an item that fails leaves none of the
        // earlier items written.
        return RoomDatabaseKt.withTransaction(this.db, continuation -> dao.insertAllDefault(items, continuation), $completion);
    }

    @Override
    public Object countByBookmarkId(final String bookmarkId, We.d_2<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The statement is shared, so it is bound for this call only and handed back in
                // the finally below.
                k_2 statement = FavoritesDaoImpl.this.deleteByBookmarkStatement.b();
                int _argIndex = 1;

                statement.A0(_argIndex, bookmarkId);

                try {
                    FavoritesDaoImpl.this.db.e();
                    try {
                        // The value returned is the one this statement execution produces.
                        Integer result = statement.y();
                        FavoritesDaoImpl.this.db.F();
                        return result;
                    } finally {
                        FavoritesDaoImpl.this.db.j();
                    }
                } finally {
                    FavoritesDaoImpl.this.deleteByBookmarkStatement.h(statement);
                }
            }
        }, $completion);
    }
}
