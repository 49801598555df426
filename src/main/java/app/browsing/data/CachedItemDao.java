/*
 * Stores and reads cached browsing items in the `cached_items` table through Room, turning each
 * `Item` into one row of 51 columns and back. Nested values such as links, media, stickers, labels
 * and lists go through `ItemTypeConverter` to strings on the way in and from strings on the way
 * out, and booleans are stored as 1 or 0. `insertAll` and `clearByUrl` run as suspending calls
 * inside write transactions. `pagingSource` reads the rows for one url, oldest `created_at` first,
 * a page at a time. The insert binder and the row reader must keep the same column set and the
 * same conversions, or rows will not read back as they were written.
 */
package app.browsing.data;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.browsing.component.Item;

import fi.pridarel.browsing.data.typeconverter.ItemTypeConverter;
import fi.pridarel.browsing.domain.entity.Button;
import fi.pridarel.browsing.domain.entity.Detail;
import fi.pridarel.browsing.domain.entity.Icon;
import fi.pridarel.browsing.domain.entity.Label;
import fi.pridarel.browsing.domain.entity.Link;
import fi.pridarel.browsing.domain.entity.Media;
import fi.pridarel.browsing.domain.entity.Rights;
import fi.pridarel.browsing.domain.entity.SportIcon;
import fi.pridarel.browsing.domain.entity.Sticker;
import fi.pridarel.browsing.domain.entity.Timebar;
import fi.pridarel.browsing.domain.entity.TvRatings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements `ContentCache` with hand-bound SQL, so every column name, placeholder index and
 * constructor argument position here has to match the table schema and the `Item` constructor.
 */
public final class CachedItemDao implements ContentCache {
  /**
   * The database that owns the table; all statements, transactions and converter lookups go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled insert statement and reuses it for each item in a batch, calling `bind`
   * once per item.
   */
  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  /**
   * Not final and null until first use; only `getOrCreateTypeConverter` should read or set it.
   */
  private ItemTypeConverter typeConverter;

  /**
   * A statement shared across calls; callers must acquire it, bind, execute and then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuidAndUrl;

  /**
   * Builds the statement holders without touching the database; each SQL string is compiled only
   * when a holder is first used.
   */
  public CachedItemDao(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter runs `createQuery` once and then calls `bind` for each entity, so `bind`
    // must fill every one of the 51 placeholders on each call.
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      protected String createQuery() {
        // With `INSERT OR REPLACE`, an item whose key already exists replaces the old row instead
        // of failing. The column order here sets the placeholder numbers: `description` is the 7th
        // column, so it is bound at index 7.
        return "INSERT OR REPLACE INTO `cached_items` (`id`,`type`,`sourceItemType`,`pageId`,`uuid`,`url`,`description`,`link`,`media`,`parentId`,`sticker`,`timebar`,`seriesTitle`,`title`,`label`,`color`,`buttons`,`body`,`subtitle`,`disclaimerMarkdown`,`details`,`closableAction`,`upcoming`,`titleDetail`,`titleTime`,`titleTimeDetail`,`footer`,`persistentTitle`,`bgImage`,`labelImage`,`icons`,`tvRatings`,`rights`,`duration`,`markup`,`labelLink`,`sportIcons`,`channel`,`category`,`channelType`,`logo`,`created_at`,`roundedImage`,`notification`,`channelStyle`,`style`,`text`,`markdown`,`align`,`authors`,`categories`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Item entity) {
        // The first six columns are bound with no null branch, so the item must supply non-null
        // id, type, sourceItemType, pageId, uuid and url.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getType());
        stmt.bindString(3, entity.getSourceItemType());
        stmt.bindString(4, entity.getPageId());
        stmt.bindString(5, entity.getUuid());
        stmt.bindString(6, entity.getUrl());
        // Nullable text columns use this pattern: a null getter value becomes SQL NULL and any
        // other value is bound as a string.
        if (entity.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getDescription());
        }
        // The converter turns the nested object into a string. A null result, for example from an
        // item with no link, is stored as SQL NULL, and the reader later passes that null back to
        // `stringToLink`.
        final String _tmp = getOrCreateTypeConverter().linkToString(entity.getLink());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1 = getOrCreateTypeConverter().mediaToString(entity.getMedia());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (entity.getParentId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getParentId());
        }
        final String _tmp_2 = getOrCreateTypeConverter().stickerToString(entity.getSticker());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3 = getOrCreateTypeConverter().timebarToString(entity.getTimebar());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        if (entity.getSeriesTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getSeriesTitle());
        }
        if (entity.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getTitle());
        }
        final String _tmp_4 = getOrCreateTypeConverter().labelToString(entity.getLabel());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        if (entity.getColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, entity.getColor());
        }
        // Buttons are bound with no null branch, so `buttonToString` must return a non-null
        // string. The same applies to details, icons, sportIcons, authors and categories below.
        final String _tmp_5 = getOrCreateTypeConverter().buttonToString(entity.getButtons());
        stmt.bindString(17, _tmp_5);
        if (entity.getBody() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.getBody());
        }
        if (entity.getSubtitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getSubtitle());
        }
        if (entity.getDisclaimerMarkdown() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, entity.getDisclaimerMarkdown());
        }
        final String _tmp_6 = getOrCreateTypeConverter().detailsToString(entity.getDetails());
        stmt.bindString(21, _tmp_6);
        if (entity.getClosableAction() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, entity.getClosableAction());
        }
        // A nullable Boolean has three stored states: true is bound as 1, false as 0, and null as
        // SQL NULL. The reader maps them back the same way.
        final Integer _tmp_7;
        if (entity.getUpcoming() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = entity.getUpcoming() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_7);
        }
        if (entity.getTitleDetail() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, entity.getTitleDetail());
        }
        if (entity.getTitleTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, entity.getTitleTime());
        }
        if (entity.getTitleTimeDetail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, entity.getTitleTimeDetail());
        }
        if (entity.getFooter() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, entity.getFooter());
        }
        final Integer _tmp_8;
        if (entity.getPersistentTitle() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = entity.getPersistentTitle() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_8);
        }
        // `bgImage` is a primitive boolean, so it always stores 1 or 0 and has no NULL case.
        // `roundedImage` and `notification` work the same way.
        final int _tmp_9 = entity.getBgImage() ? 1 : 0;
        stmt.bindLong(29, _tmp_9);
        // The label image is a `Media` too, so it reuses `mediaToString`. The reader decodes it
        // with `stringToMedia`.
        final String _tmp_10 = getOrCreateTypeConverter().mediaToString(entity.getLabelImage());
        if (_tmp_10 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_10);
        }
        final String _tmp_11 = getOrCreateTypeConverter().iconsToString(entity.getIcons());
        stmt.bindString(31, _tmp_11);
        final String _tmp_12 = getOrCreateTypeConverter().tvRatingsToString(entity.getTvRatings());
        if (_tmp_12 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_12);
        }
        // When `rightsToString` returns null, SQL NULL is stored. The reader still expects
        // `stringToRights` to give a non-null list for that row.
        final String _tmp_13 = getOrCreateTypeConverter().rightsToString(entity.getRights());
        if (_tmp_13 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_13);
        }
        // Duration is stored as an integer through `bindLong`, and NULL when absent.
        if (entity.getDuration() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, entity.getDuration());
        }
        if (entity.getMarkup() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, entity.getMarkup());
        }
        final String _tmp_14 = getOrCreateTypeConverter().linkToString(entity.getLabelLink());
        if (_tmp_14 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_14);
        }
        final String _tmp_15 = getOrCreateTypeConverter().sportIconsToString(entity.getSportIcons());
        stmt.bindString(37, _tmp_15);
        if (entity.getChannel() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, entity.getChannel());
        }
        if (entity.getCategory() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, entity.getCategory());
        }
        if (entity.getChannelType() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, entity.getChannelType());
        }
        if (entity.getLogo() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, entity.getLogo());
        }
        // `created_at` sets the order used by `pagingSource`. A NULL here sorts before every
        // number in SQLite ascending order, so items with no timestamp come first in their url's
        // list.
        if (entity.getCreatedAt() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, entity.getCreatedAt());
        }
        final int _tmp_16 = entity.getRoundedImage() ? 1 : 0;
        stmt.bindLong(43, _tmp_16);
        final int _tmp_17 = entity.getNotification() ? 1 : 0;
        stmt.bindLong(44, _tmp_17);
        if (entity.getChannelStyle() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, entity.getChannelStyle());
        }
        if (entity.getStyle() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, entity.getStyle());
        }
        if (entity.getText() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, entity.getText());
        }
        if (entity.getMarkdown() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, entity.getMarkdown());
        }
        if (entity.getAlign() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, entity.getAlign());
        }
        // Authors and categories are both lists of `Link` and share `linksToString`. Each is bound
        // with no null branch.
        final String _tmp_18 = getOrCreateTypeConverter().linksToString(entity.getAuthors());
        stmt.bindString(50, _tmp_18);
        final String _tmp_19 = getOrCreateTypeConverter().linksToString(entity.getCategories());
        stmt.bindString(51, _tmp_19);
      }
    };
    // Deletes every row whose url equals the single bound argument. It is used by `clearByUrl`,
    // which binds index 1.
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_items WHERE url =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUuidAndUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cached_items WHERE uuid =? AND url =?";
        return _query;
      }
    };
  }

  // Lazily fetches the converter instance registered with the database.
  private synchronized ItemTypeConverter getOrCreateTypeConverter() {
    // The method is synchronized, so threads that bind and read rows at the same time trigger only
    // one lookup and then share the cached instance. The database returns the converter that was
    // registered with it when it was built.
    if (typeConverter == null) {
      typeConverter = __db.getTypeConverter(ItemTypeConverter.class);
    }
    return typeConverter;
  }

  /**
   * Lists the converter classes that must be registered with the database before this DAO is used.
   * Without `ItemTypeConverter`, the lookup in `getOrCreateTypeConverter` finds nothing to use.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(ItemTypeConverter.class);
  }

  @Override
  public Object insertAll(final List<Item> items, final Continuation<? super Unit> arg1) {
    // Passing `true` marks the work as a transaction, so `CoroutinesRoom` can run it on the
    // database's transaction executor instead of the calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole batch commits together. If any insert throws, `setTransactionSuccessful` is
        // skipped and `endTransaction` rolls back every row of the batch. An empty list commits a
        // transaction that changed nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfItem.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object clearByUrl(final String url, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring the shared statement and releasing it in the outer `finally` returns it to the
        // pool even when binding or the delete throws. Without the release, later calls would have
        // to prepare a new statement each time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, url);
        try {
          // The transaction starts after binding and ends in its own `finally`, so a failed delete
          // rolls back before the statement is released.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByUrl.release(_stmt);
        }
      }
    }, arg1);
  }

  @Override
  public PagingSource<Integer, Item> pagingSource(final String url) {
    final String _sql = "SELECT * FROM cached_items WHERE url =? ORDER BY created_at ASC";
    // The query is acquired with room for one argument, matching the single `?`, and the url is
    // bound to it once here for every page load.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    // The table name tells the paging source which table to watch. Any write to `cached_items`,
    // including `insertAll` or `clearByUrl`, invalidates it so the pager reloads.
    return new LimitOffsetPagingSource<Item>(_statement, __db, "cached_items") {
      @Override
      protected List<Item> convertRows(Cursor cursor) {
        // With `SELECT *`, the column positions are looked up by name once per page. A column
        // missing from the table makes `getColumnIndexOrThrow` throw instead of reading the wrong
        // data.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfSourceItemType = CursorUtil.getColumnIndexOrThrow(cursor, "sourceItemType");
        final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
        final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(cursor, "link");
        final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(cursor, "media");
        final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parentId");
        final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(cursor, "sticker");
        final int _cursorIndexOfTimebar = CursorUtil.getColumnIndexOrThrow(cursor, "timebar");
        final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(cursor, "seriesTitle");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(cursor, "label");
        final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
        final int _cursorIndexOfButtons = CursorUtil.getColumnIndexOrThrow(cursor, "buttons");
        final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
        final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(cursor, "subtitle");
        final int _cursorIndexOfDisclaimerMarkdown = CursorUtil.getColumnIndexOrThrow(cursor, "disclaimerMarkdown");
        final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(cursor, "details");
        final int _cursorIndexOfClosableAction = CursorUtil.getColumnIndexOrThrow(cursor, "closableAction");
        final int _cursorIndexOfUpcoming = CursorUtil.getColumnIndexOrThrow(cursor, "upcoming");
        final int _cursorIndexOfTitleDetail = CursorUtil.getColumnIndexOrThrow(cursor, "titleDetail");
        final int _cursorIndexOfTitleTime = CursorUtil.getColumnIndexOrThrow(cursor, "titleTime");
        final int _cursorIndexOfTitleTimeDetail = CursorUtil.getColumnIndexOrThrow(cursor, "titleTimeDetail");
        final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(cursor, "footer");
        final int _cursorIndexOfPersistentTitle = CursorUtil.getColumnIndexOrThrow(cursor, "persistentTitle");
        final int _cursorIndexOfBgImage = CursorUtil.getColumnIndexOrThrow(cursor, "bgImage");
        final int _cursorIndexOfLabelImage = CursorUtil.getColumnIndexOrThrow(cursor, "labelImage");
        final int _cursorIndexOfIcons = CursorUtil.getColumnIndexOrThrow(cursor, "icons");
        final int _cursorIndexOfTvRatings = CursorUtil.getColumnIndexOrThrow(cursor, "tvRatings");
        final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(cursor, "rights");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        final int _cursorIndexOfMarkup = CursorUtil.getColumnIndexOrThrow(cursor, "markup");
        final int _cursorIndexOfLabelLink = CursorUtil.getColumnIndexOrThrow(cursor, "labelLink");
        final int _cursorIndexOfSportIcons = CursorUtil.getColumnIndexOrThrow(cursor, "sportIcons");
        final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
        final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(cursor, "channelType");
        final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(cursor, "logo");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
        final int _cursorIndexOfRoundedImage = CursorUtil.getColumnIndexOrThrow(cursor, "roundedImage");
        final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
        final int _cursorIndexOfChannelStyle = CursorUtil.getColumnIndexOrThrow(cursor, "channelStyle");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(cursor, "style");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
        final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
        final int _cursorIndexOfAlign = CursorUtil.getColumnIndexOrThrow(cursor, "align");
        final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(cursor, "authors");
        final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
        // The list is sized to the page's row count ahead of time, so adding items never grows it.
        // A page with no rows returns an empty list.
        final List<Item> _result = new ArrayList<Item>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Item _item;
          final String _tmpId;
          // These six columns are read with no null check, matching the unconditional binds in the
          // insert.
          _tmpId = cursor.getString(_cursorIndexOfId);
          final String _tmpType;
          _tmpType = cursor.getString(_cursorIndexOfType);
          final String _tmpSourceItemType;
          _tmpSourceItemType = cursor.getString(_cursorIndexOfSourceItemType);
          final String _tmpPageId;
          _tmpPageId = cursor.getString(_cursorIndexOfPageId);
          final String _tmpUuid;
          _tmpUuid = cursor.getString(_cursorIndexOfUuid);
          final String _tmpUrl;
          _tmpUrl = cursor.getString(_cursorIndexOfUrl);
          final String _tmpDescription;
          // Nullable text follows the insert's pattern in reverse: SQL NULL becomes a Java null,
          // and anything else is read as a string.
          if (cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = cursor.getString(_cursorIndexOfDescription);
          }
          final Link _tmpLink;
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfLink)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfLink);
          }
          // The converter gets the raw string or null. Whatever it returns, including null,
          // becomes the item's link.
          _tmpLink = getOrCreateTypeConverter().stringToLink(_tmp);
          final Media _tmpMedia;
          final String _tmp_1;
          if (cursor.isNull(_cursorIndexOfMedia)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getString(_cursorIndexOfMedia);
          }
          _tmpMedia = getOrCreateTypeConverter().stringToMedia(_tmp_1);
          final String _tmpParentId;
          if (cursor.isNull(_cursorIndexOfParentId)) {
            _tmpParentId = null;
          } else {
            _tmpParentId = cursor.getString(_cursorIndexOfParentId);
          }
          final Sticker _tmpSticker;
          final String _tmp_2;
          if (cursor.isNull(_cursorIndexOfSticker)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getString(_cursorIndexOfSticker);
          }
          _tmpSticker = getOrCreateTypeConverter().stringToSticker(_tmp_2);
          final Timebar _tmpTimebar;
          final String _tmp_3;
          if (cursor.isNull(_cursorIndexOfTimebar)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = cursor.getString(_cursorIndexOfTimebar);
          }
          _tmpTimebar = getOrCreateTypeConverter().stringToTimebar(_tmp_3);
          final String _tmpSeriesTitle;
          if (cursor.isNull(_cursorIndexOfSeriesTitle)) {
            _tmpSeriesTitle = null;
          } else {
            _tmpSeriesTitle = cursor.getString(_cursorIndexOfSeriesTitle);
          }
          final String _tmpTitle;
          if (cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
          }
          final Label _tmpLabel;
          final String _tmp_4;
          if (cursor.isNull(_cursorIndexOfLabel)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = cursor.getString(_cursorIndexOfLabel);
          }
          _tmpLabel = getOrCreateTypeConverter().stringToLabel(_tmp_4);
          final String _tmpColor;
          if (cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = cursor.getString(_cursorIndexOfColor);
          }
          final List<Button> _tmpButtons;
          final String _tmp_5;
          // Buttons are read with no `isNull` check, because the insert always writes a string to
          // this column. Details, icons, sportIcons, authors and categories are read the same way.
          _tmp_5 = cursor.getString(_cursorIndexOfButtons);
          _tmpButtons = getOrCreateTypeConverter().stringToButtons(_tmp_5);
          final String _tmpBody;
          if (cursor.isNull(_cursorIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = cursor.getString(_cursorIndexOfBody);
          }
          final String _tmpSubtitle;
          if (cursor.isNull(_cursorIndexOfSubtitle)) {
            _tmpSubtitle = null;
          } else {
            _tmpSubtitle = cursor.getString(_cursorIndexOfSubtitle);
          }
          final String _tmpDisclaimerMarkdown;
          if (cursor.isNull(_cursorIndexOfDisclaimerMarkdown)) {
            _tmpDisclaimerMarkdown = null;
          } else {
            _tmpDisclaimerMarkdown = cursor.getString(_cursorIndexOfDisclaimerMarkdown);
          }
          final List<Detail> _tmpDetails;
          final String _tmp_6;
          _tmp_6 = cursor.getString(_cursorIndexOfDetails);
          _tmpDetails = getOrCreateTypeConverter().stringToDetails(_tmp_6);
          final String _tmpClosableAction;
          if (cursor.isNull(_cursorIndexOfClosableAction)) {
            _tmpClosableAction = null;
          } else {
            _tmpClosableAction = cursor.getString(_cursorIndexOfClosableAction);
          }
          final Boolean _tmpUpcoming;
          final Integer _tmp_7;
          if (cursor.isNull(_cursorIndexOfUpcoming)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = cursor.getInt(_cursorIndexOfUpcoming);
          }
          // Reverses the boolean storage: NULL gives null, 0 gives false, and any other integer
          // gives true, so a stored 1 reads back as true.
          _tmpUpcoming = _tmp_7 == null ? null : _tmp_7 != 0;
          final String _tmpTitleDetail;
          if (cursor.isNull(_cursorIndexOfTitleDetail)) {
            _tmpTitleDetail = null;
          } else {
            _tmpTitleDetail = cursor.getString(_cursorIndexOfTitleDetail);
          }
          final String _tmpTitleTime;
          if (cursor.isNull(_cursorIndexOfTitleTime)) {
            _tmpTitleTime = null;
          } else {
            _tmpTitleTime = cursor.getString(_cursorIndexOfTitleTime);
          }
          final String _tmpTitleTimeDetail;
          if (cursor.isNull(_cursorIndexOfTitleTimeDetail)) {
            _tmpTitleTimeDetail = null;
          } else {
            _tmpTitleTimeDetail = cursor.getString(_cursorIndexOfTitleTimeDetail);
          }
          final String _tmpFooter;
          if (cursor.isNull(_cursorIndexOfFooter)) {
            _tmpFooter = null;
          } else {
            _tmpFooter = cursor.getString(_cursorIndexOfFooter);
          }
          final Boolean _tmpPersistentTitle;
          final Integer _tmp_8;
          if (cursor.isNull(_cursorIndexOfPersistentTitle)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = cursor.getInt(_cursorIndexOfPersistentTitle);
          }
          _tmpPersistentTitle = _tmp_8 == null ? null : _tmp_8 != 0;
          final boolean _tmpBgImage;
          final int _tmp_9;
          // A primitive boolean column: 0 reads as false and any non-zero value as true, with no
          // null case.
          _tmp_9 = cursor.getInt(_cursorIndexOfBgImage);
          _tmpBgImage = _tmp_9 != 0;
          final Media _tmpLabelImage;
          final String _tmp_10;
          if (cursor.isNull(_cursorIndexOfLabelImage)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = cursor.getString(_cursorIndexOfLabelImage);
          }
          // The label image is stored as `Media` text and decoded with the same converter as
          // `media`.
          _tmpLabelImage = getOrCreateTypeConverter().stringToMedia(_tmp_10);
          final List<Icon> _tmpIcons;
          final String _tmp_11;
          _tmp_11 = cursor.getString(_cursorIndexOfIcons);
          _tmpIcons = getOrCreateTypeConverter().stringToIcons(_tmp_11);
          final TvRatings _tmpTvRatings;
          final String _tmp_12;
          if (cursor.isNull(_cursorIndexOfTvRatings)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = cursor.getString(_cursorIndexOfTvRatings);
          }
          _tmpTvRatings = getOrCreateTypeConverter().stringToTvRatings(_tmp_12);
          final List<Rights> _tmpRights;
          final String _tmp_13;
          if (cursor.isNull(_cursorIndexOfRights)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = cursor.getString(_cursorIndexOfRights);
          }
          // `Item` requires a non-null rights list. If the converter returns null, for this row or
          // for a stored NULL, the whole page load throws `IllegalStateException` instead of
          // returning partial results.
          final List<Rights> _tmp_14 = getOrCreateTypeConverter().stringToRights(_tmp_13);
          if (_tmp_14 == null) {
            throw new IllegalStateException("Expected NON-NULL 'java.util.List<fi.pridarel.browsing.domain.entity.Rights>', but it was NULL.");
          } else {
            _tmpRights = _tmp_14;
          }
          final Long _tmpDuration;
          if (cursor.isNull(_cursorIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            // Duration comes back as a Long, and NULL stays null, to match the nullable `bindLong`
            // on insert.
            _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
          }
          final String _tmpMarkup;
          if (cursor.isNull(_cursorIndexOfMarkup)) {
            _tmpMarkup = null;
          } else {
            _tmpMarkup = cursor.getString(_cursorIndexOfMarkup);
          }
          final Link _tmpLabelLink;
          final String _tmp_15;
          if (cursor.isNull(_cursorIndexOfLabelLink)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = cursor.getString(_cursorIndexOfLabelLink);
          }
          _tmpLabelLink = getOrCreateTypeConverter().stringToLink(_tmp_15);
          final List<SportIcon> _tmpSportIcons;
          final String _tmp_16;
          _tmp_16 = cursor.getString(_cursorIndexOfSportIcons);
          _tmpSportIcons = getOrCreateTypeConverter().stringToSportIcons(_tmp_16);
          final String _tmpChannel;
          if (cursor.isNull(_cursorIndexOfChannel)) {
            _tmpChannel = null;
          } else {
            _tmpChannel = cursor.getString(_cursorIndexOfChannel);
          }
          final String _tmpCategory;
          if (cursor.isNull(_cursorIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = cursor.getString(_cursorIndexOfCategory);
          }
          final String _tmpChannelType;
          if (cursor.isNull(_cursorIndexOfChannelType)) {
            _tmpChannelType = null;
          } else {
            _tmpChannelType = cursor.getString(_cursorIndexOfChannelType);
          }
          final String _tmpLogo;
          if (cursor.isNull(_cursorIndexOfLogo)) {
            _tmpLogo = null;
          } else {
            _tmpLogo = cursor.getString(_cursorIndexOfLogo);
          }
          final Long _tmpCreatedAt;
          if (cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            // `created_at` is read back as a nullable Long. It is the same value the query sorts
            // by.
            _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          }
          final boolean _tmpRoundedImage;
          final int _tmp_17;
          _tmp_17 = cursor.getInt(_cursorIndexOfRoundedImage);
          _tmpRoundedImage = _tmp_17 != 0;
          final boolean _tmpNotification;
          final int _tmp_18;
          _tmp_18 = cursor.getInt(_cursorIndexOfNotification);
          _tmpNotification = _tmp_18 != 0;
          final String _tmpChannelStyle;
          if (cursor.isNull(_cursorIndexOfChannelStyle)) {
            _tmpChannelStyle = null;
          } else {
            _tmpChannelStyle = cursor.getString(_cursorIndexOfChannelStyle);
          }
          final String _tmpStyle;
          if (cursor.isNull(_cursorIndexOfStyle)) {
            _tmpStyle = null;
          } else {
            _tmpStyle = cursor.getString(_cursorIndexOfStyle);
          }
          final String _tmpText;
          if (cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = cursor.getString(_cursorIndexOfText);
          }
          final String _tmpMarkdown;
          if (cursor.isNull(_cursorIndexOfMarkdown)) {
            _tmpMarkdown = null;
          } else {
            _tmpMarkdown = cursor.getString(_cursorIndexOfMarkdown);
          }
          final String _tmpAlign;
          if (cursor.isNull(_cursorIndexOfAlign)) {
            _tmpAlign = null;
          } else {
            _tmpAlign = cursor.getString(_cursorIndexOfAlign);
          }
          final List<Link> _tmpAuthors;
          final String _tmp_19;
          _tmp_19 = cursor.getString(_cursorIndexOfAuthors);
          _tmpAuthors = getOrCreateTypeConverter().stringToLinks(_tmp_19);
          final List<Link> _tmpCategories;
          final String _tmp_20;
          _tmp_20 = cursor.getString(_cursorIndexOfCategories);
          _tmpCategories = getOrCreateTypeConverter().stringToLinks(_tmp_20);
          // Arguments are positional and follow the same 51-column order as the insert. Swapping
          // two values of the same type, such as title and subtitle, would still compile but would
          // put data in the wrong fields.
          _item = new Item(_tmpId,_tmpType,_tmpSourceItemType,_tmpPageId,_tmpUuid,_tmpUrl,_tmpDescription,_tmpLink,_tmpMedia,_tmpParentId,_tmpSticker,_tmpTimebar,_tmpSeriesTitle,_tmpTitle,_tmpLabel,_tmpColor,_tmpButtons,_tmpBody,_tmpSubtitle,_tmpDisclaimerMarkdown,_tmpDetails,_tmpClosableAction,_tmpUpcoming,_tmpTitleDetail,_tmpTitleTime,_tmpTitleTimeDetail,_tmpFooter,_tmpPersistentTitle,_tmpBgImage,_tmpLabelImage,_tmpIcons,_tmpTvRatings,_tmpRights,_tmpDuration,_tmpMarkup,_tmpLabelLink,_tmpSportIcons,_tmpChannel,_tmpCategory,_tmpChannelType,_tmpLogo,_tmpCreatedAt,_tmpRoundedImage,_tmpNotification,_tmpChannelStyle,_tmpStyle,_tmpText,_tmpMarkdown,_tmpAlign,_tmpAuthors,_tmpCategories);
          _result.add(_item);
        }
        // Rows come back in the query's `created_at` order, and the paging library stitches the
        // pages together from their offsets.
        return _result;
      }
    };
  }
}
