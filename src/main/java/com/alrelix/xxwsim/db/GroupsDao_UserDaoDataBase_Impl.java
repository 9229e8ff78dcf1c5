/*
 * Implements GroupsDao on Room for the `groups` table, turning GroupsBean objects into SQL rows
 * and back. The constructor builds three entity adapters (insert, delete by mId, update by mId)
 * and one shared delete-all statement over the given RoomDatabase. Each write method wraps its
 * adapter call in a transaction. Each read method runs a pooled query and maps every cursor row to
 * a fresh bean, column by column. The insert, update and select mappings use the same twelve
 * columns: mId and belongToId as numbers, the other ten as nullable text, with userList read and
 * written through the bean's userListStr accessors. Every call blocks the calling thread.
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

import com.alrelix.xxwsim.bean.GroupsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupsDao_UserDaoDataBase_Impl implements GroupsDao {
  // Every adapter and query runs against this database, and it supplies the begin, success and end
  // transaction calls used by each write method.
  private final RoomDatabase db;

  // Binds a bean's twelve fields into the INSERT; the single, varargs and list inserts all reuse
  // it, so they share one SQL text.
  private final EntityInsertionAdapter<GroupsBean> __insertionAdapterOfGroupsBean;

  // Matches rows by mId only, so a bean whose other fields differ from the stored row still
  // removes it.
  private final EntityDeletionOrUpdateAdapter<GroupsBean> __deletionAdapterOfGroupsBean;

  // Rewrites every column of the row whose mId matches; the mId is bound twice, once for SET and
  // once for WHERE.
  private final EntityDeletionOrUpdateAdapter<GroupsBean> __updateAdapterOfGroupsBean;

  // Clears the whole table; it is acquired and released around each use so the compiled statement
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTableData;

  public GroupsDao_UserDaoDataBase_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfGroupsBean = new EntityInsertionAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for mId, so a bean still holding mId 0 lets the
        // database pick the key; OR ABORT makes a key clash throw and undo this statement.
        return "INSERT OR ABORT INTO `groups` (`mId`,`id`,`name`,`avatar`,`master`,`openInvite`,`inviteCheck`,`announcement`,`prohibition`,`prohibitFriend`,`userList`,`belongToId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        // Positions follow the column list above: 1 is mId, 2 to 11 are the text columns, 12 is
        // belongToId. Each nullable string is bound as SQL NULL when absent, because bindString
        // rejects null.
        stmt.bindLong(1, value.getMId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getMaster() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMaster());
        }
        if (value.getOpenInvite() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOpenInvite());
        }
        if (value.getInviteCheck() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteCheck());
        }
        if (value.getAnnouncement() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAnnouncement());
        }
        if (value.getProhibition() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProhibition());
        }
        if (value.getProhibitFriend() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProhibitFriend());
        }
        // The userList column takes the bean's userListStr value, so the stored text is whatever
        // that accessor returns.
        if (value.getUserListStr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserListStr());
        }
        // belongToId is bound with no null check, unlike the text columns.
        stmt.bindLong(12, value.getBelongToId());
      }
    };
    this.__deletionAdapterOfGroupsBean = new EntityDeletionOrUpdateAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `groups` WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        // Only the mId is bound, so deletion ignores every other field of the bean.
        stmt.bindLong(1, value.getMId());
      }
    };
    this.__updateAdapterOfGroupsBean = new EntityDeletionOrUpdateAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `groups` SET `mId` = ?,`id` = ?,`name` = ?,`avatar` = ?,`master` = ?,`openInvite` = ?,`inviteCheck` = ?,`announcement` = ?,`prohibition` = ?,`prohibitFriend` = ?,`userList` = ?,`belongToId` = ? WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        // SET positions 1 to 12 use the same order and null handling as the insert adapter.
        stmt.bindLong(1, value.getMId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getMaster() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMaster());
        }
        if (value.getOpenInvite() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOpenInvite());
        }
        if (value.getInviteCheck() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteCheck());
        }
        if (value.getAnnouncement() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAnnouncement());
        }
        if (value.getProhibition() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProhibition());
        }
        if (value.getProhibitFriend() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProhibitFriend());
        }
        if (value.getUserListStr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserListStr());
        }
        stmt.bindLong(12, value.getBelongToId());
        // Position 13 fills WHERE mId = ?, so the row is found by the bean's current mId; a bean
        // whose mId matches no row changes nothing and counts 0.
        stmt.bindLong(13, value.getMId());
      }
    };
    this.__preparedStmtOfDeleteTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in groups goes, whatever its belongToId.
        return "delete from groups";
      }
    };
  }

  @Override
  public void insertDataOne(final GroupsBean data) {
    // Fails at once when called from within a suspending transaction, which this blocking method
    // cannot join.
    db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached; if an exception skips it,
    // endTransaction rolls back.
    db.beginTransaction();
    try {
      // Throws on a constraint clash because of OR ABORT; the exception reaches the caller after
      // the rollback.
      __insertionAdapterOfGroupsBean.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertDataS(final GroupsBean... data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All beans go in one transaction: if the third of five clashes, the exception skips
      // setTransactionSuccessful and the first two are rolled back as well.
      __insertionAdapterOfGroupsBean.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<GroupsBean> groups) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns one row id per bean, in list order; three beans give an array of length 3, and an
      // empty list gives an empty array.
      long[] _result = __insertionAdapterOfGroupsBean.insertAndReturnIdsArray(groups);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteDataS(final GroupsBean... data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per bean and sums the affected rows. Deleting beans
      // with mIds 4, 4 and 9 when only 4 is stored returns 1, because the second delete of 4 finds
      // nothing.
      _total += __deletionAdapterOfGroupsBean.handleMultiple(data);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateData(final GroupsBean... data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // Updates are summed the same way, so the result can be less than data.length when some mIds
      // are not stored.
      _total += __updateAdapterOfGroupsBean.handleMultiple(data);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteTableData() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back for reuse whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTableData.acquire();
    db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers learn nothing about how many rows were
      // removed.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteTableData.release(_stmt);
    }
  }

  @Override
  public List<GroupsBean> getAll() {
    final String _sql = "select * from groups";
    // Pooled query with zero bind arguments; it must be released after the cursor closes, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the column order of
      // "select *" does not matter; a missing column throws before any row is read.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
      final int _cursorIndexOfOpenInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "openInvite");
      final int _cursorIndexOfInviteCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCheck");
      final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
      final int _cursorIndexOfProhibition = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibition");
      final int _cursorIndexOfProhibitFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibitFriend");
      final int _cursorIndexOfUserListStr = CursorUtil.getColumnIndexOrThrow(_cursor, "userList");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<GroupsBean> _result = new ArrayList<GroupsBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupsBean _item;
        _item = new GroupsBean();
        final int _tmpMId;
        // mId and belongToId are read with getInt and have no isNull check, unlike the text
        // columns.
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setMId(_tmpMId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpMaster;
        if (_cursor.isNull(_cursorIndexOfMaster)) {
          _tmpMaster = null;
        } else {
          _tmpMaster = _cursor.getString(_cursorIndexOfMaster);
        }
        _item.setMaster(_tmpMaster);
        final String _tmpOpenInvite;
        if (_cursor.isNull(_cursorIndexOfOpenInvite)) {
          _tmpOpenInvite = null;
        } else {
          _tmpOpenInvite = _cursor.getString(_cursorIndexOfOpenInvite);
        }
        _item.setOpenInvite(_tmpOpenInvite);
        final String _tmpInviteCheck;
        if (_cursor.isNull(_cursorIndexOfInviteCheck)) {
          _tmpInviteCheck = null;
        } else {
          _tmpInviteCheck = _cursor.getString(_cursorIndexOfInviteCheck);
        }
        _item.setInviteCheck(_tmpInviteCheck);
        final String _tmpAnnouncement;
        if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
          _tmpAnnouncement = null;
        } else {
          _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement);
        }
        _item.setAnnouncement(_tmpAnnouncement);
        final String _tmpProhibition;
        if (_cursor.isNull(_cursorIndexOfProhibition)) {
          _tmpProhibition = null;
        } else {
          _tmpProhibition = _cursor.getString(_cursorIndexOfProhibition);
        }
        _item.setProhibition(_tmpProhibition);
        final String _tmpProhibitFriend;
        if (_cursor.isNull(_cursorIndexOfProhibitFriend)) {
          _tmpProhibitFriend = null;
        } else {
          _tmpProhibitFriend = _cursor.getString(_cursorIndexOfProhibitFriend);
        }
        _item.setProhibitFriend(_tmpProhibitFriend);
        final String _tmpUserListStr;
        if (_cursor.isNull(_cursorIndexOfUserListStr)) {
          _tmpUserListStr = null;
        } else {
          _tmpUserListStr = _cursor.getString(_cursorIndexOfUserListStr);
        }
        // Stored through setUserListStr, mirroring how bind reads getUserListStr, so a value comes
        // back as the same string.
        _item.setUserListStr(_tmpUserListStr);
        final int _tmpBelongToId;
        _tmpBelongToId = _cursor.getInt(_cursorIndexOfBelongToId);
        _item.setBelongToId(_tmpBelongToId);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite scans them, since this query has no ORDER BY.
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupsBean> getGroupAll(final Integer belongToId) {
    // Sorted by mId descending, so stored mIds 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "select * from groups where belongToId =? order by mId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null belongToId binds SQL NULL, and "belongToId = NULL" is never true, so null returns an
    // empty list rather than every group.
    if (belongToId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, belongToId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
      final int _cursorIndexOfOpenInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "openInvite");
      final int _cursorIndexOfInviteCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCheck");
      final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
      final int _cursorIndexOfProhibition = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibition");
      final int _cursorIndexOfProhibitFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibitFriend");
      final int _cursorIndexOfUserListStr = CursorUtil.getColumnIndexOrThrow(_cursor, "userList");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final List<GroupsBean> _result = new ArrayList<GroupsBean>(_cursor.getCount());
      // Each row gets a new bean, so no object in the list is shared with another entry.
      while(_cursor.moveToNext()) {
        final GroupsBean _item;
        _item = new GroupsBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setMId(_tmpMId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpMaster;
        if (_cursor.isNull(_cursorIndexOfMaster)) {
          _tmpMaster = null;
        } else {
          _tmpMaster = _cursor.getString(_cursorIndexOfMaster);
        }
        _item.setMaster(_tmpMaster);
        final String _tmpOpenInvite;
        if (_cursor.isNull(_cursorIndexOfOpenInvite)) {
          _tmpOpenInvite = null;
        } else {
          _tmpOpenInvite = _cursor.getString(_cursorIndexOfOpenInvite);
        }
        _item.setOpenInvite(_tmpOpenInvite);
        final String _tmpInviteCheck;
        if (_cursor.isNull(_cursorIndexOfInviteCheck)) {
          _tmpInviteCheck = null;
        } else {
          _tmpInviteCheck = _cursor.getString(_cursorIndexOfInviteCheck);
        }
        _item.setInviteCheck(_tmpInviteCheck);
        final String _tmpAnnouncement;
        if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
          _tmpAnnouncement = null;
        } else {
          _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement);
        }
        _item.setAnnouncement(_tmpAnnouncement);
        final String _tmpProhibition;
        if (_cursor.isNull(_cursorIndexOfProhibition)) {
          _tmpProhibition = null;
        } else {
          _tmpProhibition = _cursor.getString(_cursorIndexOfProhibition);
        }
        _item.setProhibition(_tmpProhibition);
        final String _tmpProhibitFriend;
        if (_cursor.isNull(_cursorIndexOfProhibitFriend)) {
          _tmpProhibitFriend = null;
        } else {
          _tmpProhibitFriend = _cursor.getString(_cursorIndexOfProhibitFriend);
        }
        _item.setProhibitFriend(_tmpProhibitFriend);
        final String _tmpUserListStr;
        if (_cursor.isNull(_cursorIndexOfUserListStr)) {
          _tmpUserListStr = null;
        } else {
          _tmpUserListStr = _cursor.getString(_cursorIndexOfUserListStr);
        }
        _item.setUserListStr(_tmpUserListStr);
        final int _tmpBelongToId;
        _tmpBelongToId = _cursor.getInt(_cursorIndexOfBelongToId);
        _item.setBelongToId(_tmpBelongToId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GroupsBean getGroup(final String id, final Integer belongToId) {
    // The first argument is compared with the master column and the second with belongToId.
    final String _sql = "select * from groups where master =? AND belongToId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // As in getGroupAll, a null in either argument binds NULL, matches no row and gives a null
    // result.
    if (belongToId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, belongToId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
      final int _cursorIndexOfOpenInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "openInvite");
      final int _cursorIndexOfInviteCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCheck");
      final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
      final int _cursorIndexOfProhibition = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibition");
      final int _cursorIndexOfProhibitFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "prohibitFriend");
      final int _cursorIndexOfUserListStr = CursorUtil.getColumnIndexOrThrow(_cursor, "userList");
      final int _cursorIndexOfBelongToId = CursorUtil.getColumnIndexOrThrow(_cursor, "belongToId");
      final GroupsBean _result;
      // Only the first matching row is mapped; with no ORDER BY, SQLite decides which row comes
      // first when several match.
      if(_cursor.moveToFirst()) {
        _result = new GroupsBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setMId(_tmpMId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _result.setAvatar(_tmpAvatar);
        final String _tmpMaster;
        if (_cursor.isNull(_cursorIndexOfMaster)) {
          _tmpMaster = null;
        } else {
          _tmpMaster = _cursor.getString(_cursorIndexOfMaster);
        }
        _result.setMaster(_tmpMaster);
        final String _tmpOpenInvite;
        if (_cursor.isNull(_cursorIndexOfOpenInvite)) {
          _tmpOpenInvite = null;
        } else {
          _tmpOpenInvite = _cursor.getString(_cursorIndexOfOpenInvite);
        }
        _result.setOpenInvite(_tmpOpenInvite);
        final String _tmpInviteCheck;
        if (_cursor.isNull(_cursorIndexOfInviteCheck)) {
          _tmpInviteCheck = null;
        } else {
          _tmpInviteCheck = _cursor.getString(_cursorIndexOfInviteCheck);
        }
        _result.setInviteCheck(_tmpInviteCheck);
        final String _tmpAnnouncement;
        if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
          _tmpAnnouncement = null;
        } else {
          _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement);
        }
        _result.setAnnouncement(_tmpAnnouncement);
        final String _tmpProhibition;
        if (_cursor.isNull(_cursorIndexOfProhibition)) {
          _tmpProhibition = null;
        } else {
          _tmpProhibition = _cursor.getString(_cursorIndexOfProhibition);
        }
        _result.setProhibition(_tmpProhibition);
        final String _tmpProhibitFriend;
        if (_cursor.isNull(_cursorIndexOfProhibitFriend)) {
          _tmpProhibitFriend = null;
        } else {
          _tmpProhibitFriend = _cursor.getString(_cursorIndexOfProhibitFriend);
        }
        _result.setProhibitFriend(_tmpProhibitFriend);
        final String _tmpUserListStr;
        if (_cursor.isNull(_cursorIndexOfUserListStr)) {
          _tmpUserListStr = null;
        } else {
          _tmpUserListStr = _cursor.getString(_cursorIndexOfUserListStr);
        }
        _result.setUserListStr(_tmpUserListStr);
        final int _tmpBelongToId;
        _tmpBelongToId = _cursor.getInt(_cursorIndexOfBelongToId);
        _result.setBelongToId(_tmpBelongToId);
      } else {
        // No matching row yields null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to a String or int without type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
