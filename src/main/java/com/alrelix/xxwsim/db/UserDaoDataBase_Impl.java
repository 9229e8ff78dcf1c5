/*
 * Sets up and opens the SQLite file behind UserDaoDataBase. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates the three tables on a new file, drops them when
 * RoomOpenHelper recreates the file destructively, and checks their columns on each open before
 * the file is used. createInvalidationTracker watches the same three tables, and clearAllTables
 * empties all of them in one transaction. Each DAO getter builds its implementation on first use
 * and returns that same object afterwards. The converter map and the empty auto-migration lists
 * tell Room there is nothing further to set up.
 */
package com.alrelix.xxwsim.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database class Room.databaseBuilder loads for UserDaoDataBase (by the name
 * UserDaoDataBase_Impl). It creates the tables `message`, `FriendBean` and `groups` in version 10,
 * checks their shape on every open, and hands out one DAO implementation of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoDataBase_Impl extends UserDaoDataBase {
  // Each DAO field is set at most once, by its getter and under the lock on this object; volatile
  // lets the getter's unlocked first read see a fully built object.
  private volatile MessageDao _messageDao;

  private volatile FriendDao _friendDao;

  private volatile GroupsDao _groupsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 10 must equal the version in the @Database annotation. RoomOpenHelper compares it with
    // the version stored in the file; the builder in UserDaoDataBase adds no migrations and
    // getAutoMigrations returns none, so an older file has no path to version 10.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // These columns, their types and their NOT NULL flags must match the message entries in
        // onValidateSchema one for one, or the next open fails validation. AUTOINCREMENT hands out
        // mid values from 1 upward, so a mid of 0 on a MessageBean means the row was never stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `appMessId` TEXT, `fromId` TEXT, `fromName` TEXT, `chatId` TEXT, `clientName` TEXT, `sendState` INTEGER NOT NULL, `type` TEXT, `encryptionType` INTEGER NOT NULL, `messageType` TEXT, `burnAfterReadType` INTEGER NOT NULL, `playMp3Status` INTEGER NOT NULL, `content` BLOB, `fileName` TEXT, `fileUrl` TEXT, `fileSize` INTEGER, `fileDownLoad` INTEGER NOT NULL, `localFileUrl` TEXT, `localFileDecodeUrl` TEXT, `timestamp` INTEGER, `decodeState` INTEGER NOT NULL, `decodeText` TEXT, `localContent` BLOB, `selectTag` INTEGER NOT NULL, `selectShowTag` INTEGER NOT NULL, `belongToId` INTEGER NOT NULL, `showVideo` INTEGER NOT NULL)");
        // The key is the pair (userId, intId), so the same intId may appear once for each userId;
        // a second row with an equal pair breaks the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FriendBean` (`userId` INTEGER NOT NULL, `intId` INTEGER NOT NULL, `id` TEXT, `belongToId` INTEGER NOT NULL, `name` TEXT, `bz` TEXT, `avatar` TEXT, `sex` TEXT, `mobile` TEXT, `amlId` TEXT, `publicKey` TEXT, `businessCard` TEXT, `sn` TEXT, `sessionKey` BLOB, PRIMARY KEY(`userId`, `intId`))");
        // mId grows with each insert, which is why GroupsDao.getGroupAll's order by mId desc lists
        // the newest groups first; belongToId is NOT NULL, so every group row must carry an owner
        // id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `avatar` TEXT, `master` TEXT, `openInvite` TEXT, `inviteCheck` TEXT, `announcement` TEXT, `prohibition` TEXT, `prohibitFriend` TEXT, `userList` TEXT, `belongToId` INTEGER NOT NULL)");
        // room_master_table keeps a single row under a fixed key holding the identity hash of this
        // schema; on later opens RoomOpenHelper reads it back and compares it with the hashes
        // passed to its constructor below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b0cf519ee77139b4976414d224c8ea6e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped; RoomOpenHelper runs createAllTables right
        // after, which rewrites the room_master_table row with INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `message`");
        db.execSQL("DROP TABLE IF EXISTS `FriendBean`");
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        // mCallbacks holds the callbacks registered on the builder; it is null-checked here and in
        // onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a file that createAllTables has just filled, not on later opens.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised and before any callback
        // runs, so both already work against this open connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // None of the three tables is an FTS table, so no triggers are dropped for them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because onPreMigrate removes nothing that would need restoring.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table as SQLite reports it with the columns the DAO implementations read
      // and write. A difference stops the open with the expected and found shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The initial capacities 28, 14 and 12 equal the column counts of the three tables. In
        // each Column the third argument is NOT NULL and the fourth is the column's place in the
        // primary key: 1 for mid, 0 for every other message column. The null default means no
        // DEFAULT clause is expected.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(28);
        _columnsMessage.put("mid", new TableInfo.Column("mid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("appMessId", new TableInfo.Column("appMessId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fromId", new TableInfo.Column("fromId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("chatId", new TableInfo.Column("chatId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("clientName", new TableInfo.Column("clientName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sendState", new TableInfo.Column("sendState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("encryptionType", new TableInfo.Column("encryptionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("burnAfterReadType", new TableInfo.Column("burnAfterReadType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("playMp3Status", new TableInfo.Column("playMp3Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileDownLoad", new TableInfo.Column("fileDownLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("localFileUrl", new TableInfo.Column("localFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("localFileDecodeUrl", new TableInfo.Column("localFileDecodeUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("decodeState", new TableInfo.Column("decodeState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("decodeText", new TableInfo.Column("decodeText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("localContent", new TableInfo.Column("localContent", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("selectTag", new TableInfo.Column("selectTag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("selectShowTag", new TableInfo.Column("selectShowTag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("belongToId", new TableInfo.Column("belongToId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("showVideo", new TableInfo.Column("showVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the message table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // TableInfo.read asks SQLite for the table as it exists in the file; a missing table reads
        // back with no columns and fails the comparison below.
        final TableInfo _existingMessage = TableInfo.read(db, "message");
        // The check stops at the first table that differs, so the error names one table even if
        // several are off.
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.alrelix.xxwsim.bean.MessageBean).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // FriendBean is checked only after message has passed.
        final HashMap<String, TableInfo.Column> _columnsFriendBean = new HashMap<String, TableInfo.Column>(14);
        _columnsFriendBean.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 makes intId the second part of the key after userId; declaring the pair in
        // the other order would count as a different table.
        _columnsFriendBean.put("intId", new TableInfo.Column("intId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("belongToId", new TableInfo.Column("belongToId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("bz", new TableInfo.Column("bz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("amlId", new TableInfo.Column("amlId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("businessCard", new TableInfo.Column("businessCard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendBean.put("sessionKey", new TableInfo.Column("sessionKey", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriendBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriendBean = new TableInfo("FriendBean", _columnsFriendBean, _foreignKeysFriendBean, _indicesFriendBean);
        final TableInfo _existingFriendBean = TableInfo.read(db, "FriendBean");
        if (!_infoFriendBean.equals(_existingFriendBean)) {
          return new RoomOpenHelper.ValidationResult(false, "FriendBean(com.alrelix.xxwsim.bean.FriendBean).\n"
                  + " Expected:\n" + _infoFriendBean + "\n"
                  + " Found:\n" + _existingFriendBean);
        }
        // groups is checked last; its mId entry must stay the single key column, matching the
        // AUTOINCREMENT declaration in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(12);
        _columnsGroups.put("mId", new TableInfo.Column("mId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("master", new TableInfo.Column("master", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("openInvite", new TableInfo.Column("openInvite", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("inviteCheck", new TableInfo.Column("inviteCheck", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("announcement", new TableInfo.Column("announcement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("prohibition", new TableInfo.Column("prohibition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("prohibitFriend", new TableInfo.Column("prohibitFriend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("userList", new TableInfo.Column("userList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("belongToId", new TableInfo.Column("belongToId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.alrelix.xxwsim.bean.GroupsBean).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // Reached only when message, FriendBean and groups all match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b0cf519ee77139b4976414d224c8ea6e", "a2a2a41ec807887681e058160d484f3a");
    // The file name and context come from the builder's configuration, and its factory picks the
    // SQLite implementation; the RoomOpenHelper above is the callback it calls on create, upgrade,
    // downgrade and open. The first of the two hash strings passed to RoomOpenHelper is the one
    // createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker sees
    // exactly these three tables under their SQL names, where FriendBean's table name equals its
    // class name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message", "FriendBean", "groups");
  }

  @Override
  public void clearAllTables() {
    // The three DELETEs run inside one transaction: either all tables are emptied or, if a DELETE
    // throws, none are.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `FriendBean`");
      _db.execSQL("DELETE FROM `groups`");
      super.setTransactionSuccessful();
    } finally {
      // After the transaction ends, the checkpoint writes WAL pages back into the main file and
      // VACUUM shrinks it. SQLite refuses VACUUM inside a transaction, so it is skipped while a
      // caller's outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports the converter classes its queries need, and Room checks them against the
    // converters registered on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, MessageDao_UserDaoDataBase_Impl.getRequiredConverters());
    _typeConvertersMap.put(FriendDao.class, FriendDao_UserDaoDataBase_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupsDao.class, GroupsDao_UserDaoDataBase_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and, below, no auto-migrations exist, so only migrations given to
    // the builder could upgrade an older file.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public MessageDao getMessageDao() {
    // The unlocked read is the fast path once the DAO exists; inside the lock the field is read
    // again, so two threads that both saw null still end up sharing one instance.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_UserDaoDataBase_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public FriendDao getFriendDao() {
    // Same lazy, locked creation as getMessageDao, for FriendDao.
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_UserDaoDataBase_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  @Override
  public GroupsDao getGroupDao() {
    // Same lazy, locked creation as getMessageDao, for GroupsDao.
    if (_groupsDao != null) {
      return _groupsDao;
    } else {
      synchronized(this) {
        if(_groupsDao == null) {
          _groupsDao = new GroupsDao_UserDaoDataBase_Impl(this);
        }
        return _groupsDao;
      }
    }
  }
}
