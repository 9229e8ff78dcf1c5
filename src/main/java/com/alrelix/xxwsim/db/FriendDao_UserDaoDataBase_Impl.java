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

import com.alrelix.xxwsim.bean.FriendBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of FriendDao over the `FriendBean` table, keyed by (`userId`, `intId`): the owner
 * (mine) id and the friend's numeric id. Every write runs in its own transaction and commits only
 * if no exception was thrown. Every read closes its cursor and releases its pooled query in a
 * finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_UserDaoDataBase_Impl implements FriendDao {
  private final RoomDatabase __db;

  // Inserts use INSERT OR ABORT. A friend already stored for the same owner makes the insert
  // throw, and the transaction rolls back everything from that call.
  private final EntityInsertionAdapter<FriendBean> __insertionAdapterOfFriendBean;

  // Delete and update both locate the row by the key (`userId`, `intId`) alone.
  private final EntityDeletionOrUpdateAdapter<FriendBean> __deletionAdapterOfFriendBean;

  private final EntityDeletionOrUpdateAdapter<FriendBean> __updateAdapterOfFriendBean;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTableData;

  public FriendDao_UserDaoDataBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendBean = new EntityInsertionAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `FriendBean` (`userId`,`intId`,`id`,`belongToId`,`name`,`bz`,`avatar`,`sex`,`mobile`,`amlId`,`publicKey`,`businessCard`,`sn`,`sessionKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        bindFriend(stmt, value);
      }
    };
    this.__deletionAdapterOfFriendBean = new EntityDeletionOrUpdateAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FriendBean` WHERE `userId` = ? AND `intId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        stmt.bindLong(1, ownerIdOf(value));
        stmt.bindLong(2, intIdOf(value));
      }
    };
    this.__updateAdapterOfFriendBean = new EntityDeletionOrUpdateAdapter<FriendBean>(__db) {
      @Override
      public String createQuery() {
        // The key columns are set to themselves, so parameters 1-2 and 15-16 carry the same
        // values and the key never changes.
        return "UPDATE OR ABORT `FriendBean` SET `userId` = ?,`intId` = ?,`id` = ?,`belongToId` = ?,`name` = ?,`bz` = ?,`avatar` = ?,`sex` = ?,`mobile` = ?,`amlId` = ?,`publicKey` = ?,`businessCard` = ?,`sn` = ?,`sessionKey` = ? WHERE `userId` = ? AND `intId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendBean value) {
        bindFriend(stmt, value);
        // Parameters 15 and 16 fill the WHERE clause.
        stmt.bindLong(15, ownerIdOf(value));
        stmt.bindLong(16, intIdOf(value));
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FriendBean where userId=? and intId=?";
      }
    };
    this.__preparedStmtOfDeleteTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row, whatever its owner.
        return "DELETE FROM FriendBean";
      }
    };
  }

  /**
   * The owner of the row. FriendManager.addFriend sets belongToId to the mine id before inserting,
   * so that value is taken first; a bean without it falls back to its userId.
   */
  private static int ownerIdOf(FriendBean value) {
    final Integer _belongToId = value.getBelongToId();
    if (_belongToId != null && _belongToId != 0) {
      return _belongToId;
    }
    final Integer _userId = value.getUserId();
    return _userId == null ? 0 : _userId;
  }

  /**
   * The friend's numeric id, as callers pass it to getFriend and delete
   * (NumUtils.toNum(friendId, -1)). A bean whose id is not a number falls back to its intId, then
   * to -1.
   */
  private static int intIdOf(FriendBean value) {
    final String _id = value.getId();
    if (_id != null) {
      try {
        return Integer.parseInt(_id.trim());
      } catch (NumberFormatException ignored) {
        // not a number, use intId below
      }
    }
    final Integer _intId = value.getIntId();
    return _intId == null ? -1 : _intId;
  }

  /**
   * Binds the 14 columns in the order of the INSERT and UPDATE statements. A null string or blob
   * is bound as SQL NULL, which keeps the later indexes lined up.
   */
  private static void bindFriend(SupportSQLiteStatement stmt, FriendBean value) {
    stmt.bindLong(1, ownerIdOf(value));
    stmt.bindLong(2, intIdOf(value));
    if (value.getId() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getId());
    }
    stmt.bindLong(4, ownerIdOf(value));
    if (value.getName() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getName());
    }
    if (value.getBz() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getBz());
    }
    if (value.getAvatar() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAvatar());
    }
    if (value.getSex() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getSex());
    }
    if (value.getMobile() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getMobile());
    }
    if (value.getAmlId() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getAmlId());
    }
    if (value.getPublicKey() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getPublicKey());
    }
    if (value.getBusinessCard() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getBusinessCard());
    }
    if (value.getSn() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getSn());
    }
    if (value.getSessionKey() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindBlob(14, value.getSessionKey());
    }
  }

  @Override
  public long[] insert(final List<FriendBean> friendBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row id per bean, in list order.
      long[] _result = __insertionAdapterOfFriendBean.insertAndReturnIdsArray(friendBeans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDataS(final FriendBean... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendBean.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDataOne(final FriendBean user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendBean.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteDataS(final FriendBean... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Counts only the rows actually deleted.
      _total += __deletionAdapterOfFriendBean.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateData(final FriendBean... friendBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfFriendBean.handleMultiple(friendBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Integer intId, final Integer userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Bound in the order of the SQL: userId first, then intId. A null binds NULL and matches no
    // row.
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, userId);
    }
    _argIndex = 2;
    if (intId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, intId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteTableData() {
    __db.assertNotSuspendingTransaction();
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

  @Override
  public List<FriendBean> getFriendAll(final Integer userId) {
    final String _sql = "SELECT * FROM FriendBean where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readFriendList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FriendBean getFriend(final Integer intId, final Integer userId) {
    final String _sql = "SELECT * FROM FriendBean where userId=? and intId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bound in the order of the SQL: userId first, then intId.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex = 2;
    if (intId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, intId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The key is (userId, intId), so at most one row matches. No row gives null.
      final List<FriendBean> _list = readFriendList(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FriendBean> getAll() {
    final String _sql = "SELECT * FROM FriendBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readFriendList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of the cursor. An empty result gives an empty list, never null.
   */
  private static List<FriendBean> readFriendList(final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfIntId = CursorUtil.getColumnIndexOrThrow(_cursor, "intId");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfBz = CursorUtil.getColumnIndexOrThrow(_cursor, "bz");
    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
    final int _cursorIndexOfAmlId = CursorUtil.getColumnIndexOrThrow(_cursor, "amlId");
    final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
    final int _cursorIndexOfBusinessCard = CursorUtil.getColumnIndexOrThrow(_cursor, "businessCard");
    final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
    final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
    final List<FriendBean> _result = new ArrayList<FriendBean>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final FriendBean _item;
      _item = new FriendBean();
      final Integer _tmpUserId;
      _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
      _item.setUserId(_tmpUserId);
      final Integer _tmpIntId;
      _tmpIntId = _cursor.getInt(_cursorIndexOfIntId);
      _item.setIntId(_tmpIntId);
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
      final int _tmpBelongToId;
      _tmpBelongToId = _cursor.getInt(_cursorIndexOfBelongToId);
      _item.setBelongToId(_tmpBelongToId);
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
      final String _tmpBz;
      if (_cursor.isNull(_cursorIndexOfBz)) {
        _tmpBz = null;
      } else {
        _tmpBz = _cursor.getString(_cursorIndexOfBz);
      }
      _item.setBz(_tmpBz);
      final String _tmpAvatar;
      if (_cursor.isNull(_cursorIndexOfAvatar)) {
        _tmpAvatar = null;
      } else {
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
      }
      _item.setAvatar(_tmpAvatar);
      final String _tmpSex;
      if (_cursor.isNull(_cursorIndexOfSex)) {
        _tmpSex = null;
      } else {
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
      }
      _item.setSex(_tmpSex);
      final String _tmpMobile;
      if (_cursor.isNull(_cursorIndexOfMobile)) {
        _tmpMobile = null;
      } else {
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
      }
      _item.setMobile(_tmpMobile);
      final String _tmpAmlId;
      if (_cursor.isNull(_cursorIndexOfAmlId)) {
        _tmpAmlId = null;
      } else {
        _tmpAmlId = _cursor.getString(_cursorIndexOfAmlId);
      }
      _item.setAmlId(_tmpAmlId);
      final String _tmpPublicKey;
      if (_cursor.isNull(_cursorIndexOfPublicKey)) {
        _tmpPublicKey = null;
      } else {
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
      }
      _item.setPublicKey(_tmpPublicKey);
      final String _tmpBusinessCard;
      if (_cursor.isNull(_cursorIndexOfBusinessCard)) {
        _tmpBusinessCard = null;
      } else {
        _tmpBusinessCard = _cursor.getString(_cursorIndexOfBusinessCard);
      }
      _item.setBusinessCard(_tmpBusinessCard);
      final String _tmpSn;
      if (_cursor.isNull(_cursorIndexOfSn)) {
        _tmpSn = null;
      } else {
        _tmpSn = _cursor.getString(_cursorIndexOfSn);
      }
      _item.setSn(_tmpSn);
      final byte[] _tmpSessionKey;
      if (_cursor.isNull(_cursorIndexOfSessionKey)) {
        _tmpSessionKey = null;
      } else {
        _tmpSessionKey = _cursor.getBlob(_cursorIndexOfSessionKey);
      }
      _item.setSessionKey(_tmpSessionKey);
      _result.add(_item);
    }
    return _result;
  }

  // No type converters are needed, because every column is bound as a string, an integer or a
  // blob.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
