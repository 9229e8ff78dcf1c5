/*
 * Stores and reads MessageBean rows in the `message` table through Room, turning each bean's
 * fields into bound SQL parameters and each cursor row back into a bean. The constructor builds
 * three entity adapters keyed on `mid` and two reusable delete statements. Every write method runs
 * its statement inside a begin, mark-successful, end transaction, so a thrown error rolls that
 * whole call back. Every read method acquires a pooled RoomSQLiteQuery, binds NULL for any null
 * argument, resolves the 28 column indexes once and copies each row into a new MessageBean. Each
 * cursor is closed and each pooled query released in a finally block, so nothing is held once a
 * method returns or throws.
 */
package com.alrelix.xxwsim.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrelix.xxwsim.bean.MessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Applies to the whole class. The class is final and keeps no per-call state: it holds only the
 * database handle and the adapters and statements built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_OldUserDaoDataBase_Impl implements MessageDao {
  // Handle shared by every call below. Its beginTransaction, setTransactionSuccessful and
  // endTransaction give each write an all-or-nothing scope, while the read queries run against it
  // without an explicit transaction.
  private final RoomDatabase __db;

  // Holds the 28-column INSERT and its binder for one MessageBean. All three insert methods reuse
  // it and differ only in how they hand back the new row ids.
  private final EntityInsertionAdapter<MessageBean> __insertionAdapterOfMessageBean;

  // Deletes by mid alone, so every other field of the bean passed in is ignored. A bean whose mid
  // matches no row deletes nothing and counts 0.
  private final EntityDeletionOrUpdateAdapter<MessageBean> __deletionAdapterOfMessageBean;

  // Overwrites every column of the row whose mid equals the bean's mid. A field that is null on
  // the bean replaces the stored value with NULL instead of keeping it.
  private final EntityDeletionOrUpdateAdapter<MessageBean> __updateAdapterOfMessageBean;

  // Compiled once and reused by delMessage for deletes by appMessId; acquire and release must pair
  // around each use.
  private final SharedSQLiteStatement __preparedStmtOfDelMessage;

  // Compiled once and reused by deleteTableData to remove every row in one statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTableData;

  // Only creates the adapter and statement objects, and no SQL runs here. The strings returned by
  // each createQuery are what the later calls execute.
  public MessageDao_OldUserDaoDataBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass: createQuery supplies the INSERT text, and bind fills its 28 placeholders
    // from one bean each time the adapter inserts.
    this.__insertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 goes through nullif(?, 0), so a mid of 0 is inserted as NULL and the
        // database assigns the key, while any other mid is stored as given. OR ABORT makes a key
        // or constraint clash fail the statement with an exception instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `message` (`mid`,`id`,`appMessId`,`fromId`,`fromName`,`chatId`,`clientName`,`sendState`,`type`,`encryptionType`,`messageType`,`burnAfterReadType`,`playMp3Status`,`content`,`fileName`,`fileUrl`,`fileSize`,`fileDownLoad`,`localFileUrl`,`localFileDecodeUrl`,`timestamp`,`decodeState`,`decodeText`,`localContent`,`selectTag`,`selectShowTag`,`belongToId`,`showVideo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // Parameter numbers follow the column list in createQuery one to one. Shifting a column in
        // one place but not the other would store values under the wrong column, and SQLite's
        // loose typing would let that pass unnoticed.
        stmt.bindLong(1, value.getMid());
        // bindString refuses null, so each nullable text field is checked first and written as SQL
        // NULL when absent. The same check repeats for every String and byte array field below.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getAppMessId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppMessId());
        }
        if (value.getFromId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromId());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromName());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChatId());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getClientName());
        }
        // sendState, encryptionType, burnAfterReadType, playMp3Status and belongToId come from
        // primitive getters, so they are bound directly with no null check.
        stmt.bindLong(8, value.getSendState());
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        // encryptionType is stored as a plain number. The two single-chat last-message queries
        // split rows on whether it equals 0.
        stmt.bindLong(10, value.getEncryptionType());
        if (value.getMessageType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageType());
        }
        stmt.bindLong(12, value.getBurnAfterReadType());
        stmt.bindLong(13, value.getPlayMp3Status());
        // content is a byte array and is stored as a blob; bindBlob, like bindString, is reached
        // only with a non-null value.
        if (value.getContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getContent());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileName());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFileUrl());
        }
        // fileSize is a boxed Long, so it can be absent and is then written as NULL. The readers
        // check isNull before getLong to bring that back as null rather than 0.
        if (value.getFileSize() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getFileSize());
        }
        // SQLite has no boolean type, so each flag is written as 1 for true and 0 for false. The
        // readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isFileDownLoad() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getLocalFileUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocalFileUrl());
        }
        if (value.getLocalFileDecodeUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLocalFileDecodeUrl());
        }
        // timestamp can also be null. The last-message queries sort on it, and under DESC order a
        // NULL timestamp sorts after every real one.
        if (value.getTimestamp() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getTimestamp());
        }
        final int _tmp_1;
        _tmp_1 = value.isDecodeState() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        if (value.getDecodeText() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDecodeText());
        }
        // localContent is the second blob column and is bound exactly like content.
        if (value.getLocalContent() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, value.getLocalContent());
        }
        final int _tmp_2;
        _tmp_2 = value.isSelectTag() ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSelectShowTag() ? 1 : 0;
        stmt.bindLong(26, _tmp_3);
        stmt.bindLong(27, value.getBelongToId());
        final int _tmp_4;
        _tmp_4 = value.isShowVideo() ? 1 : 0;
        // Parameter 28 fills the last placeholder. A new column needs a placeholder, a bind call
        // here, the matching SET entry and read code in every query method, or the positions no
        // longer line up.
        stmt.bindLong(28, _tmp_4);
      }
    };
    // Anonymous subclass used by deleteData and deleteDataS.
    this.__deletionAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // Key-only delete. The number of rows it removes is what handle and handleMultiple add up
        // and return.
        return "DELETE FROM `message` WHERE `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // mid is the only value read from the bean, so a delete needs nothing but the key to be
        // set.
        stmt.bindLong(1, value.getMid());
      }
    };
    // Anonymous subclass used by updateData; one execution per bean.
    this.__updateAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // SET names all 28 columns, mid included, and WHERE matches mid again, which gives 29
        // placeholders. OR ABORT turns a constraint clash into a thrown error rather than a
        // silently skipped row.
        return "UPDATE OR ABORT `message` SET `mid` = ?,`id` = ?,`appMessId` = ?,`fromId` = ?,`fromName` = ?,`chatId` = ?,`clientName` = ?,`sendState` = ?,`type` = ?,`encryptionType` = ?,`messageType` = ?,`burnAfterReadType` = ?,`playMp3Status` = ?,`content` = ?,`fileName` = ?,`fileUrl` = ?,`fileSize` = ?,`fileDownLoad` = ?,`localFileUrl` = ?,`localFileDecodeUrl` = ?,`timestamp` = ?,`decodeState` = ?,`decodeText` = ?,`localContent` = ?,`selectTag` = ?,`selectShowTag` = ?,`belongToId` = ?,`showVideo` = ? WHERE `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // Parameters 1 to 28 use the same order and null handling as the insert binder. mid is
        // written back onto itself, so an update never moves a row to another key.
        stmt.bindLong(1, value.getMid());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getAppMessId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppMessId());
        }
        if (value.getFromId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromId());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromName());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChatId());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getClientName());
        }
        stmt.bindLong(8, value.getSendState());
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        stmt.bindLong(10, value.getEncryptionType());
        if (value.getMessageType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageType());
        }
        stmt.bindLong(12, value.getBurnAfterReadType());
        stmt.bindLong(13, value.getPlayMp3Status());
        if (value.getContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getContent());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileName());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFileUrl());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getFileSize());
        }
        final int _tmp;
        _tmp = value.isFileDownLoad() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getLocalFileUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocalFileUrl());
        }
        if (value.getLocalFileDecodeUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLocalFileDecodeUrl());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getTimestamp());
        }
        final int _tmp_1;
        _tmp_1 = value.isDecodeState() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        if (value.getDecodeText() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDecodeText());
        }
        if (value.getLocalContent() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, value.getLocalContent());
        }
        final int _tmp_2;
        _tmp_2 = value.isSelectTag() ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSelectShowTag() ? 1 : 0;
        stmt.bindLong(26, _tmp_3);
        stmt.bindLong(27, value.getBelongToId());
        final int _tmp_4;
        _tmp_4 = value.isShowVideo() ? 1 : 0;
        stmt.bindLong(28, _tmp_4);
        // Parameter 29 feeds the WHERE clause. A bean whose mid names no row changes nothing and
        // adds 0 to the count that updateData returns.
        stmt.bindLong(29, value.getMid());
      }
    };
    // The string from createQuery is compiled when the statement is first acquired and is then
    // reused by later calls.
    this.__preparedStmtOfDelMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on appMessId, not on mid, so every row that shares the value is removed in one
        // execution.
        final String _query = "DELETE from message where appMessId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of every owner is removed.
        final String _query = "delete from message";
        return _query;
      }
    };
  }

  // Inserts one bean and returns the row id SQLite assigned, which is the new mid when the bean's
  // mid was 0. A constraint failure throws out of this method, and the finally block rolls the
  // insert back.
  @Override
  public long insertDataOne(final MessageBean msg) {
    // Room's guard against running this blocking call while a suspending transaction is active; it
    // runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Opened before the insert so that the insert and its success mark form one unit.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMessageBean.insertAndReturnId(msg);
      // Reached only when the insert returned normally. Without this mark, endTransaction would
      // undo the insert even though an id had been produced.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike. It commits when the transaction was marked
      // successful and rolls back otherwise.
      __db.endTransaction();
    }
  }

  // Inserts the beans in argument order within one transaction and returns their ids in that
  // order, and if any insert throws, none of the rows stay. Example: on a table that has never
  // held a row, three beans with mid 0 come back as ids 1, 2 and 3.
  @Override
  public List<Long> insertDataS(final MessageBean... msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per bean, position for position. An empty argument list inserts nothing and yields
      // an empty list.
      List<Long> _result = __insertionAdapterOfMessageBean.insertAndReturnIdsList(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing batch as insertDataS, but it takes a List and returns a primitive array.
  // An empty list inserts nothing and returns a zero-length array.
  @Override
  public long[] insert(final List<MessageBean> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The array is sized to the list, so index i holds the id of messages.get(i).
      long[] _result = __insertionAdapterOfMessageBean.insertAndReturnIdsArray(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each bean by mid and returns how many rows were removed in total. A mid that matches
  // nothing, or that repeats, adds 0, so the result can be below the argument count: beans with
  // mid 4, 4 and 9, where only 4 exists, give 1.
  @Override
  public int deleteDataS(final MessageBean... msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per bean and sums the affected row counts.
      _total += __deletionAdapterOfMessageBean.handleMultiple(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one bean by mid and returns 1 when a row with that mid existed and 0 otherwise. The
  // rest of the bean is not compared with the stored row.
  @Override
  public int deleteData(final MessageBean msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfMessageBean.handle(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites each bean's row by mid and returns the number of rows changed. Beans with no stored
  // row add 0, and a constraint failure on any one bean rolls back all of them.
  @Override
  public int updateData(final MessageBean... msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Each bean is bound with its 29 parameters and executed separately, inside the same
      // transaction.
      _total += __updateAdapterOfMessageBean.handleMultiple(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row whose appMessId equals id and returns nothing, so a caller cannot tell
  // whether any row matched. A null id binds NULL, and since `= NULL` is never true in SQL,
  // nothing is deleted.
  @Override
  public void delMessage(final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and handed back in the finally
    // block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelMessage.acquire();
    // The statement has a single placeholder, so only index 1 is bound.
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, but it is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, which frees the statement for the next delMessage call.
      __preparedStmtOfDelMessage.release(_stmt);
    }
  }

  // Empties the message table for every owner in one statement. Afterwards every read in this
  // class returns null or an empty list until rows are inserted again.
  @Override
  public void deleteTableData() {
    __db.assertNotSuspendingTransaction();
    // There are no arguments to bind, so the statement goes straight into the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTableData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTableData.release(_stmt);
    }
  }

  // Returns the newest row owned by myId, in a type "0" conversation with friendId, whose
  // encryptionType is 0, or null when no such row exists. friendId may match either fromId or
  // chatId, so messages in both directions compete for the newest spot.
  @Override
  public MessageBean getClearSingleChatLastMsg(final String myId, final String friendId) {
    // SQLite reads the double-quoted "0" as the text '0' because no column has that name. ORDER BY
    // timestamp DESC with LIMIT 1 keeps only the newest row, and rows with a NULL timestamp fall
    // to the end.
    final String _sql = "SELECT * FROM message WHERE  belongToId = ? AND type = \"0\" AND encryptionType = 0 AND (fromId = ?  OR chatId = ?)ORDER BY timestamp DESC LIMIT 1";
    // Takes a pooled query sized for three arguments. The count has to match the three
    // placeholders, and the query goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // myId fills belongToId, which limits the search to rows stored for that owner.
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    // friendId is bound twice, at positions 2 and 3, because the SQL compares it with both fromId
    // and chatId.
    _argIndex = 2;
    if (friendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendId);
    }
    _argIndex = 3;
    if (friendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor it returns is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A column missing from
      // the result throws here instead of producing wrong data later.
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      // Declared final without a value, so each branch below must assign it exactly once: either a
      // filled bean or null.
      final MessageBean _result;
      // moveToFirst fails on an empty result, which is how the no-match case becomes a null
      // return. LIMIT 1 means there is never a second row to skip.
      if(_cursor.moveToFirst()) {
        // All 28 columns are copied, so the returned bean carries the full stored row, both blobs
        // included.
        _result = new MessageBean();
        _result.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _result.setAppMessId(null);
        } else {
          _result.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _result.setFromId(null);
        } else {
          _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _result.setFromName(null);
        } else {
          _result.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _result.setChatId(null);
        } else {
          _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _result.setClientName(null);
        } else {
          _result.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        // The encryptionType read back here is always 0, because the WHERE clause admits only such
        // rows.
        _result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _result.setMessageType(null);
        } else {
          _result.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.setContent(null);
        } else {
          _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _result.setFileUrl(null);
        } else {
          _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.setFileSize(null);
        } else {
          _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        // The flag column is read as an int and compared with 0: a stored 1, or any other non-zero
        // value, gives true, and 0 gives false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _result.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _result.setLocalFileUrl(null);
        } else {
          _result.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _result.setLocalFileDecodeUrl(null);
        } else {
          _result.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.setTimestamp(null);
        } else {
          // timestamp is read with getLong only after the isNull check, so a stored NULL stays
          // null instead of becoming 0.
          _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _result.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _result.setDecodeText(null);
        } else {
          _result.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _result.setLocalContent(null);
        } else {
          _result.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _result.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _result.setSelectShowTag(_tmp_3 != 0);
        // belongToId on the returned bean matches the myId filter used in the query.
        _result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _result.setShowVideo(_tmp_4 != 0);
      } else {
        // No matching row, so the method returns null and callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query is released after it. Both steps run
      // whether the mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Counterpart of getClearSingleChatLastMsg that keeps only rows whose encryptionType is not 0,
  // so any given row can be returned by at most one of the two methods. Arguments, binding and
  // mapping are otherwise the same.
  @Override
  public MessageBean getSingleChatLastMsg(final String myId, final String friendId) {
    // Differs from the previous query only in `encryptionType != 0`. The type, owner and direction
    // filters and the newest-first LIMIT 1 are unchanged.
    final String _sql = "SELECT * FROM message WHERE  belongToId = ? AND type = \"0\" AND encryptionType != 0 AND (fromId = ?  OR chatId = ?)ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Position 1 is the owner; positions 2 and 3 both take friendId, as in the plain-text variant.
    int _argIndex = 1;
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    _argIndex = 2;
    if (friendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendId);
    }
    _argIndex = 3;
    if (friendId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendId);
    }
    __db.assertNotSuspendingTransaction();
    // The result holds at most one row, so the mapping below runs once or not at all.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final MessageBean _result;
      // Checks for the single row; when there is none, the method falls through to the null
      // branch.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        // mid here is the stored key, so passing this bean back to updateData or deleteData
        // targets the same row.
        _result.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _result.setAppMessId(null);
        } else {
          _result.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _result.setFromId(null);
        } else {
          _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _result.setFromName(null);
        } else {
          _result.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _result.setChatId(null);
        } else {
          _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _result.setClientName(null);
        } else {
          _result.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        // For any row this query returns, encryptionType is non-zero, as the WHERE clause
        // requires.
        _result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _result.setMessageType(null);
        } else {
          _result.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.setContent(null);
        } else {
          _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _result.setFileUrl(null);
        } else {
          _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.setFileSize(null);
        } else {
          _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _result.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _result.setLocalFileUrl(null);
        } else {
          _result.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _result.setLocalFileDecodeUrl(null);
        } else {
          _result.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        // Because NULL timestamps sort last under DESC, a row with a null timestamp is returned
        // only when no matching row has a timestamp.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.setTimestamp(null);
        } else {
          _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _result.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _result.setDecodeText(null);
        } else {
          _result.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _result.setLocalContent(null);
        } else {
          _result.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _result.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _result.setSelectShowTag(_tmp_3 != 0);
        _result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _result.setShowVideo(_tmp_4 != 0);
      } else {
        // Null here means that no message with non-zero encryptionType exists in either direction
        // for this pair and owner.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest type "1" row whose chatId equals groupId and which belongs to myId, or
  // null. The parameter list is (myId, groupId), but the SQL takes groupId first, so the binding
  // below swaps them.
  @Override
  public MessageBean getGroupChatLastMsg(final String myId, final String groupId) {
    // Group rows are found by type and chatId alone. fromId is not filtered, so a message from any
    // sender in the group can be the newest.
    final String _sql = "SELECT * FROM message WHERE type = \"1\" AND chatId=? AND belongToId=? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Position 1 is chatId and takes groupId, the second parameter of the method.
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // Position 2 is the owner filter on belongToId and takes myId.
    _argIndex = 2;
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final MessageBean _result;
      // A null result means there is no type "1" row for this group and owner. A group whose rows
      // all lack a timestamp still returns one of them, since NULLs are not filtered out.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        _result.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _result.setAppMessId(null);
        } else {
          _result.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _result.setFromId(null);
        } else {
          _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _result.setFromName(null);
        } else {
          _result.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _result.setChatId(null);
        } else {
          _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _result.setClientName(null);
        } else {
          _result.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        _result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _result.setMessageType(null);
        } else {
          _result.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.setContent(null);
        } else {
          _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _result.setFileUrl(null);
        } else {
          _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.setFileSize(null);
        } else {
          _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        // All five flags follow the same int-to-boolean rule, so a stored value of 2 would still
        // read as true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _result.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _result.setLocalFileUrl(null);
        } else {
          _result.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _result.setLocalFileDecodeUrl(null);
        } else {
          _result.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.setTimestamp(null);
        } else {
          _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _result.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _result.setDecodeText(null);
        } else {
          _result.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _result.setLocalContent(null);
        } else {
          _result.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _result.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _result.setSelectShowTag(_tmp_3 != 0);
        _result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _result.setShowVideo(_tmp_4 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one type "0" row per distinct (fromId, chatId) pair stored for myId, which gives a
  // list of conversations in which each direction is a separate entry. The list is never null;
  // with no rows it is empty.
  @Override
  public List<MessageBean> getFromIdChatIdDistinctSingleChatMsgList(final String myId) {
    // GROUP BY fromId, chatId collapses rows per sender-receiver pair, and direction matters: rows
    // u1 to u2 at times 1 and 5, plus u2 to u1 at time 3, give two rows. With SELECT * and no
    // aggregate, SQLite fills the other columns from an arbitrary row of each group, so the
    // returned message need not be the newest, and without ORDER BY the list order is not fixed.
    final String _sql = "SELECT * FROM message WHERE type = \"0\" AND belongToId=? GROUP BY fromId, chatId";
    // A single placeholder for the owner.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      // Sized from getCount, which makes the cursor count its rows before the loop; the list ends
      // with one entry per group.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop. An
      // empty result gives an empty list, never null.
      while (_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _item.setAppMessId(null);
        } else {
          _item.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _item.setFromId(null);
        } else {
          _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _item.setFromName(null);
        } else {
          _item.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _item.setChatId(null);
        } else {
          _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _item.setClientName(null);
        } else {
          _item.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        // Encrypted and plain rows are grouped together here, since this query does not filter on
        // encryptionType.
        _item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.setMessageType(null);
        } else {
          _item.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.setFileUrl(null);
        } else {
          _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.setFileSize(null);
        } else {
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _item.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _item.setLocalFileUrl(null);
        } else {
          _item.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _item.setLocalFileDecodeUrl(null);
        } else {
          _item.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.setTimestamp(null);
        } else {
          _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _item.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _item.setDecodeText(null);
        } else {
          _item.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _item.setLocalContent(null);
        } else {
          _item.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _item.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _item.setSelectShowTag(_tmp_3 != 0);
        _item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _item.setShowVideo(_tmp_4 != 0);
        // Every mapped row is added. All grouping is done in SQL, and nothing is merged or skipped
        // in Java.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one type "1" row per distinct chatId stored for myId, so each group appears once; the
  // other columns come from an arbitrary row of that group. Example: five rows in group g1 and two
  // in g2 give a list of two beans.
  @Override
  public List<MessageBean> getDistinctGroupChatMsgList(final String myId) {
    // Groups on chatId alone, unlike the single-chat list, which groups on fromId and chatId
    // together, so senders within a group do not split it.
    final String _sql = "SELECT * FROM message WHERE type = \"1\" AND belongToId=? GROUP BY chatId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      // Each group's representative row becomes one MessageBean, in whatever order SQLite emits
      // the groups.
      while (_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _item.setAppMessId(null);
        } else {
          _item.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _item.setFromId(null);
        } else {
          _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _item.setFromName(null);
        } else {
          _item.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _item.setChatId(null);
        } else {
          _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _item.setClientName(null);
        } else {
          _item.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        _item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.setMessageType(null);
        } else {
          _item.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.setFileUrl(null);
        } else {
          _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.setFileSize(null);
        } else {
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _item.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _item.setLocalFileUrl(null);
        } else {
          _item.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _item.setLocalFileDecodeUrl(null);
        } else {
          _item.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.setTimestamp(null);
        } else {
          _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _item.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _item.setDecodeText(null);
        } else {
          _item.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _item.setLocalContent(null);
        } else {
          _item.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _item.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _item.setSelectShowTag(_tmp_3 != 0);
        _item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _item.setShowVideo(_tmp_4 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored message of every owner, type and encryption state. Nothing limits or
  // filters the result.
  @Override
  public List<MessageBean> getAll() {
    // No WHERE or ORDER BY, so the row order is whatever SQLite returns.
    final String _sql = "select * from message";
    // Zero arguments, so the pooled query is acquired with a count of 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      // Pre-sized to the full row count, so a large table allocates the whole list up front.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _item.setAppMessId(null);
        } else {
          _item.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _item.setFromId(null);
        } else {
          _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _item.setFromName(null);
        } else {
          _item.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _item.setChatId(null);
        } else {
          _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _item.setClientName(null);
        } else {
          _item.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        _item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.setMessageType(null);
        } else {
          _item.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        // Both blob columns are copied for every row, so the memory used grows with the stored
        // content as well as with the row count.
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.setFileUrl(null);
        } else {
          _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.setFileSize(null);
        } else {
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _item.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _item.setLocalFileUrl(null);
        } else {
          _item.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _item.setLocalFileDecodeUrl(null);
        } else {
          _item.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.setTimestamp(null);
        } else {
          _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _item.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _item.setDecodeText(null);
        } else {
          _item.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _item.setLocalContent(null);
        } else {
          _item.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _item.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _item.setSelectShowTag(_tmp_3 != 0);
        _item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _item.setShowVideo(_tmp_4 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a message by its id column and returns the first match, or null. A null numb binds
  // NULL, which matches nothing, so the method returns null. If several rows share the value,
  // which one comes first is not fixed, because the query has no ORDER BY.
  @Override
  public MessageBean getMessage(final Integer numb) {
    final String _sql = "select * from message where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (numb == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Integer is unboxed and widened to a long for bindLong.
      _statement.bindLong(_argIndex, numb);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final MessageBean _result;
      // Only the first row is mapped; any other matching rows are left unread.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        _result.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _result.setAppMessId(null);
        } else {
          _result.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _result.setFromId(null);
        } else {
          _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _result.setFromName(null);
        } else {
          _result.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _result.setChatId(null);
        } else {
          _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _result.setClientName(null);
        } else {
          _result.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        _result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _result.setMessageType(null);
        } else {
          _result.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.setContent(null);
        } else {
          _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _result.setFileUrl(null);
        } else {
          _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.setFileSize(null);
        } else {
          _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _result.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _result.setLocalFileUrl(null);
        } else {
          _result.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _result.setLocalFileDecodeUrl(null);
        } else {
          _result.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.setTimestamp(null);
        } else {
          _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _result.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _result.setDecodeText(null);
        } else {
          _result.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _result.setLocalContent(null);
        } else {
          _result.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _result.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _result.setSelectShowTag(_tmp_3 != 0);
        _result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _result.setShowVideo(_tmp_4 != 0);
      } else {
        // Null when no row has this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a message by appMessId, the same column delMessage deletes by, and returns the first
  // match or null. A literal null argument to getMessage does not compile, because both overloads
  // accept it; a String variable that holds null selects this overload and returns null.
  @Override
  public MessageBean getMessage(final String id) {
    // Compares against appMessId, not the id column that the Integer overload uses.
    final String _sql = "select * from message where appMessId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final MessageBean _result;
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        _result.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _result.setAppMessId(null);
        } else {
          _result.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _result.setFromId(null);
        } else {
          _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _result.setFromName(null);
        } else {
          _result.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _result.setChatId(null);
        } else {
          _result.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _result.setClientName(null);
        } else {
          _result.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        _result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _result.setMessageType(null);
        } else {
          _result.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.setContent(null);
        } else {
          _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _result.setFileUrl(null);
        } else {
          _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.setFileSize(null);
        } else {
          _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _result.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _result.setLocalFileUrl(null);
        } else {
          _result.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _result.setLocalFileDecodeUrl(null);
        } else {
          _result.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.setTimestamp(null);
        } else {
          _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _result.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _result.setDecodeText(null);
        } else {
          _result.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _result.setLocalContent(null);
        } else {
          _result.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _result.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _result.setSelectShowTag(_tmp_3 != 0);
        _result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _result.setShowVideo(_tmp_4 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every message between sId and rId in both directions, regardless of owner, type or
  // encryption, in no fixed order. Example: with sId "a" and rId "b" it returns rows from a to b
  // and from b to a, but not from a to c. When sId equals rId both branches are the same, and each
  // self-addressed row appears once.
  @Override
  public List<MessageBean> getUserMessages(final String sId, final String rId) {
    // Four placeholders carry two values: the first branch takes sId then rId, and the second
    // takes them reversed.
    final String _sql = "select * from message where (fromId =? AND chatId=?) OR (fromId =? AND chatId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Position 1 is the sender in the first direction.
    int _argIndex = 1;
    if (sId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sId);
    }
    _argIndex = 2;
    if (rId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rId);
    }
    // Positions 3 and 4 swap the pair, so the second branch matches rId sending to sId.
    _argIndex = 3;
    if (rId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rId);
    }
    _argIndex = 4;
    if (sId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before the loop and reused for every row, so each row costs only
      // the column reads.
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      // Rows are mapped in cursor order. With no ORDER BY, a caller that needs chronological order
      // has to sort by timestamp itself.
      while (_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _item.setAppMessId(null);
        } else {
          _item.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _item.setFromId(null);
        } else {
          _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _item.setFromName(null);
        } else {
          _item.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _item.setChatId(null);
        } else {
          _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _item.setClientName(null);
        } else {
          _item.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        _item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.setMessageType(null);
        } else {
          _item.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.setFileUrl(null);
        } else {
          _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.setFileSize(null);
        } else {
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _item.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _item.setLocalFileUrl(null);
        } else {
          _item.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _item.setLocalFileDecodeUrl(null);
        } else {
          _item.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.setTimestamp(null);
        } else {
          _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _item.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _item.setDecodeText(null);
        } else {
          _item.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _item.setLocalContent(null);
        } else {
          _item.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _item.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _item.setSelectShowTag(_tmp_3 != 0);
        // belongToId is read back for each row, which is how a caller can tell owners apart, since
        // this query does not filter on it.
        _item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _item.setShowVideo(_tmp_4 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows with the given chatId that belong to myId, in no fixed order. Unlike the
  // group last-message query, there is no type filter, so rows of any type that share this chatId
  // are included.
  @Override
  public List<MessageBean> getGroupMessages(final String chatId, final String myId) {
    final String _sql = "select * from message where chatId =? AND belongToId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Positions follow the parameter list here: chatId first, the owner second.
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (myId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppMessId = CursorUtil.getColumnIndexOrThrow(_cursor, "appMessId");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfBurnAfterReadType = CursorUtil.getColumnIndexOrThrow(_cursor, "burnAfterReadType");
      final int _cursorIndexOfPlayMp3Status = CursorUtil.getColumnIndexOrThrow(_cursor, "playMp3Status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileDownLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDownLoad");
      final int _cursorIndexOfLocalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileUrl");
      final int _cursorIndexOfLocalFileDecodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileDecodeUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDecodeState = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeState");
      final int _cursorIndexOfDecodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeText");
      final int _cursorIndexOfLocalContent = CursorUtil.getColumnIndexOrThrow(_cursor, "localContent");
      final int _cursorIndexOfSelectTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectTag");
      final int _cursorIndexOfSelectShowTag = CursorUtil.getColumnIndexOrThrow(_cursor, "selectShowTag");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.setMid(_cursor.getInt(_cursorIndexOfMid));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfAppMessId)) {
          _item.setAppMessId(null);
        } else {
          _item.setAppMessId(_cursor.getString(_cursorIndexOfAppMessId));
        }
        if (_cursor.isNull(_cursorIndexOfFromId)) {
          _item.setFromId(null);
        } else {
          _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
        }
        if (_cursor.isNull(_cursorIndexOfFromName)) {
          _item.setFromName(null);
        } else {
          _item.setFromName(_cursor.getString(_cursorIndexOfFromName));
        }
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _item.setChatId(null);
        } else {
          _item.setChatId(_cursor.getString(_cursorIndexOfChatId));
        }
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _item.setClientName(null);
        } else {
          _item.setClientName(_cursor.getString(_cursorIndexOfClientName));
        }
        _item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        _item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.setMessageType(null);
        } else {
          _item.setMessageType(_cursor.getString(_cursorIndexOfMessageType));
        }
        _item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
        _item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.setContent(null);
        } else {
          _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.setFileUrl(null);
        } else {
          _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.setFileSize(null);
        } else {
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
        _item.setFileDownLoad(_tmp != 0);
        if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
          _item.setLocalFileUrl(null);
        } else {
          _item.setLocalFileUrl(_cursor.getString(_cursorIndexOfLocalFileUrl));
        }
        if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
          _item.setLocalFileDecodeUrl(null);
        } else {
          _item.setLocalFileDecodeUrl(_cursor.getString(_cursorIndexOfLocalFileDecodeUrl));
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.setTimestamp(null);
        } else {
          _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
        _item.setDecodeState(_tmp_1 != 0);
        if (_cursor.isNull(_cursorIndexOfDecodeText)) {
          _item.setDecodeText(null);
        } else {
          _item.setDecodeText(_cursor.getString(_cursorIndexOfDecodeText));
        }
        if (_cursor.isNull(_cursorIndexOfLocalContent)) {
          _item.setLocalContent(null);
        } else {
          _item.setLocalContent(_cursor.getBlob(_cursorIndexOfLocalContent));
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
        _item.setSelectTag(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
        _item.setSelectShowTag(_tmp_3 != 0);
        _item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
        _item.setShowVideo(_tmp_4 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally also covers a failure partway through the loop, and in that case no
      // partial list is returned.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, reporting that this DAO needs no type converters. Every field maps
  // directly to a text, integer or blob column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
