/*
 * Stores and reads GroupsBean records in the SQLite table `groups` through a Room database,
 * mapping each bean field to one column. The constructor builds one reusable insert, delete,
 * update and clear-table statement, all bound to the shared RoomDatabase. Each write runs inside
 * its own transaction and commits only if every statement in it succeeds. The three readers run a
 * query, look up each column's index by name, and copy every row into a new GroupsBean. Text
 * columns keep SQL NULL as Java null, while mId and belongToId are read as ints.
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

/**
 * Room-backed implementation of GroupsDao; every method uses the database and prepared statements
 * held in the fields below, so one instance serves any number of calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupsDao_OldUserDaoDataBase_Impl implements GroupsDao {
  // Database that owns the connection, the transactions and the statement pools used by every
  // method here.
  private final RoomDatabase __db;

  // Prepares and binds the twelve-column INSERT for one bean at a time; insertDataOne, insertDataS
  // and insert all go through it.
  private final EntityInsertionAdapter<GroupsBean> __insertionAdapterOfGroupsBean;

  // Deletes rows by the bean's mId alone; every other field of the bean is ignored when matching.
  private final EntityDeletionOrUpdateAdapter<GroupsBean> __deletionAdapterOfGroupsBean;

  // Rewrites every column of the row whose mId equals the bean's mId.
  private final EntityDeletionOrUpdateAdapter<GroupsBean> __updateAdapterOfGroupsBean;

  // Holds the parameterless statement that empties the table, acquired and released around each
  // deleteTableData call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTableData;

  public GroupsDao_OldUserDaoDataBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupsBean = new EntityInsertionAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound mId of 0 into NULL, so a bean whose mId was never set does not
        // insert the value 0; any other mId is stored as given. OR ABORT makes a constraint
        // conflict throw instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `groups` (`mId`,`id`,`name`,`avatar`,`master`,`openInvite`,`inviteCheck`,`announcement`,`prohibition`,`prohibitFriend`,`userList`,`belongToId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        // Placeholder order must match the column list in createQuery: 1 is mId, 2 to 11 are the
        // text fields, 12 is belongToId.
        stmt.bindLong(1, value.getMId());
        // Each text field is bound as NULL when the getter returns null, because bindString does
        // not accept null.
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
        // The userList column is filled from getUserListStr, so the list is stored in its string
        // form.
        if (value.getUserListStr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserListStr());
        }
        stmt.bindLong(12, value.getBelongToId());
      }
    };
    this.__deletionAdapterOfGroupsBean = new EntityDeletionOrUpdateAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is matched, so a bean read earlier with all other fields changed
        // still deletes the same row.
        return "DELETE FROM `groups` WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        stmt.bindLong(1, value.getMId());
      }
    };
    this.__updateAdapterOfGroupsBean = new EntityDeletionOrUpdateAdapter<GroupsBean>(__db) {
      @Override
      public String createQuery() {
        // mId appears both in SET and in WHERE, and both take the bean's own mId, so an update can
        // never move a row to a new key. A bean whose mId matches no row updates nothing.
        return "UPDATE OR ABORT `groups` SET `mId` = ?,`id` = ?,`name` = ?,`avatar` = ?,`master` = ?,`openInvite` = ?,`inviteCheck` = ?,`announcement` = ?,`prohibition` = ?,`prohibitFriend` = ?,`userList` = ?,`belongToId` = ? WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsBean value) {
        // Indexes 1 to 12 follow the SET list; index 13 feeds the WHERE clause.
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
        // The same mId bound at 1 is bound again here for the WHERE match.
        stmt.bindLong(13, value.getMId());
      }
    };
    this.__preparedStmtOfDeleteTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed, whatever its belongToId.
        final String _query = "delete from groups";
        return _query;
      }
    };
  }

  @Override
  public void insertDataOne(final GroupsBean data) {
    // Room's guard that throws if this blocking call is made from inside a suspending transaction,
    // before any database work starts.
    __db.assertNotSuspendingTransaction();
    // Explicit transaction so the insert commits only when setTransactionSuccessful is reached; if
    // insert throws, endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupsBean.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDataS(final GroupsBean... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupsBean.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<GroupsBean> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come from each insert's result, so beans inserted with mId 0 get back the key the
      // database chose, while the beans themselves are left as they were.
      long[] _result = __insertionAdapterOfGroupsBean.insertAndReturnIdsArray(groups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteDataS(final GroupsBean... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the shared DELETE once per bean and sums the affected-row counts.
      _total += __deletionAdapterOfGroupsBean.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateData(final GroupsBean... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Every bean is updated inside the same transaction, so an abort on any one rolls back the
      // updates made before it.
      _total += __updateAdapterOfGroupsBean.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTableData() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool before the transaction starts and is given back
    // in finally, so a failed delete does not keep it checked out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTableData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement goes back to the pool only once the
      // transaction is closed, whether or not it committed.
      __preparedStmtOfDeleteTableData.release(_stmt);
    }
  }

  @Override
  public List<GroupsBean> getAll() {
    // No ORDER BY, so the order of the returned list is whatever SQLite yields and should not be
    // relied on.
    final String _sql = "select * from groups";
    // Pooled query object with zero bind arguments; it is released in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query takes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column, rather than reading a wrong index.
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
      // The list is presized to the cursor's row count so adding rows never has to grow it.
      final List<GroupsBean> _result = new ArrayList<GroupsBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GroupsBean _item;
        _item = new GroupsBean();
        final int _tmpMId;
        // mId and belongToId are read as ints with no null check, unlike the text columns below.
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setMId(_tmpMId);
        final String _tmpId;
        // Text columns are null-checked first so a SQL NULL comes back as Java null in the bean.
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
        // The userList column is handed back in its stored string form through setUserListStr.
        _item.setUserListStr(_tmpUserListStr);
        final int _tmpBelongToId;
        _tmpBelongToId = _cursor.getInt(_cursorIndexOfBelongToId);
        _item.setBelongToId(_tmpBelongToId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are released in finally so an exception while mapping rows
      // does not leak them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupsBean> getGroupAll(final Integer belongToId) {
    final String _sql = "select * from groups where belongToId =? order by mId desc";
    // One bind argument, for the single placeholder in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `belongToId = NULL` matches no row in SQL, so a null
    // belongToId always yields an empty list.
    if (belongToId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, belongToId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      // Each matching row becomes a fresh GroupsBean; no instances are shared or cached between
      // calls.
      final List<GroupsBean> _result = new ArrayList<GroupsBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
    // The first argument is compared with the master column, not with the id column.
    final String _sql = "select * from groups where master =? AND belongToId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in getGroupAll, a null argument binds NULL, which makes the equality false for every row
    // and so returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The index is set to 2 explicitly so the second placeholder gets belongToId whatever happened
    // to the first.
    _argIndex = 2;
    if (belongToId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, belongToId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      // Only the first row is read. If several rows share the same master and belongToId, which
      // one comes back is not fixed, because the query has no ORDER BY.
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
        // No matching row gives null rather than an empty bean, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a String or an int, so Room needs
  // no type converters for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
