/*
 * Stores MessageBean objects in the message table of a RoomDatabase and reads them back,
 * implementing MessageDao with SQL bound by hand. Writes go through three entity adapters and two
 * shared statements. The adapters insert, delete by mid, and rewrite a full row by mid; the
 * statements delete by appMessId and delete everything. Each write runs in its own transaction,
 * which commits only if setTransactionSuccessful is reached before endTransaction. Reads bind
 * arguments by position into a pooled RoomSQLiteQuery, run it through DBUtil.query, and copy all
 * 28 columns of each row into a new MessageBean. Each cursor, pooled query or shared statement is
 * released in a finally block.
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
 * The class has no mutable fields of its own. Per-call state lives in local variables, in pooled
 * queries, or in statements acquired from the helpers that the constructor creates once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_UserDaoDataBase_Impl implements MessageDao {
	// Database handle used by every method for transactions, the suspending-transaction check and
	// cursor queries; the constructor binds the adapters and statements below to this same
	// instance.
	private final RoomDatabase __db;

	// Holds the 28-column INSERT and binds a MessageBean into it. insertDataOne, insertDataS and
	// insert all use it and differ only in how they return the new row ids.
	private final EntityInsertionAdapter<MessageBean> __insertionAdapterOfMessageBean;

	// Deletes one row per bean by matching mid only. The bean's other fields are ignored, so a
	// bean needs nothing but the right mid to remove its row.
	private final EntityDeletionOrUpdateAdapter<MessageBean> __deletionAdapterOfMessageBean;

	// Rewrites all 28 columns of the row whose mid equals the bean's mid. Fields left null on the
	// bean overwrite the stored values with NULL rather than being skipped.
	private final EntityDeletionOrUpdateAdapter<MessageBean> __updateAdapterOfMessageBean;

	// Reusable DELETE keyed on appMessId; delMessage binds it afresh on each call.
	private final SharedSQLiteStatement __preparedStmtOfDelMessage;

	// Reusable DELETE with no filter, which deleteTableData uses to empty the message table.
	private final SharedSQLiteStatement __preparedStmtOfDeleteTableData;

	// Only creates the helper objects. Each one supplies its SQL text through a createQuery
	// override, which the library base classes read when a statement is needed.
	public MessageDao_UserDaoDataBase_Impl(RoomDatabase __db) {
		this.__db = __db;
		// The column list in createQuery and the bind order below must stay in step: VALUES
		// placeholder n receives bind index n. Adding or moving a column means changing
		// createQuery and bind together.
		this.__insertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(__db) {
			@Override
			public String createQuery() {
				// INSERT OR ABORT makes a constraint violation, such as a duplicate key, fail with
				// an exception instead of replacing or skipping the row. The insert methods then
				// leave their transaction without setTransactionSuccessful, so it rolls back.
				// nullif(?, 0) turns a mid of 0 into NULL and passes any other value through: mid
				// 0 inserts NULL, mid 7 inserts 7.
				return "INSERT OR ABORT INTO `message` (`mid`,`id`,`appMessId`,`fromId`,`fromName`,`chatId`,`clientName`,`sendState`,`type`,`encryptionType`,`messageType`,`burnAfterReadType`,`playMp3Status`,`content`,`fileName`,`fileUrl`,`fileSize`,`fileDownLoad`,`localFileUrl`,`localFileDecodeUrl`,`timestamp`,`decodeState`,`decodeText`,`localContent`,`selectTag`,`selectShowTag`,`belongToId`,`showVideo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, MessageBean value) {
				// mid is bound unconditionally as a long. The nullif in the SQL, not this code,
				// decides whether a 0 becomes NULL.
				stmt.bindLong(1, value.getMid());

				// Reference-typed fields are checked for null and sent with bindNull, so the
				// column holds SQL NULL. The read methods reverse this with isNull checks, so a
				// null comes back as null.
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

				// sendState is bound with no null branch, so the column always receives a number
				// from this adapter.
				stmt.bindLong(8, value.getSendState());

				if (value.getType() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getType());
				}

				// encryptionType goes in as a plain number. The two single-chat last-message
				// queries split rows by whether this value is 0 or not.
				stmt.bindLong(10, value.getEncryptionType());

				if (value.getMessageType() == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.getMessageType());
				}

				// burnAfterReadType at index 12 and playMp3Status at index 13 are bound as numbers
				// with no null branch, the same as sendState.
				stmt.bindLong(12, value.getBurnAfterReadType());

				stmt.bindLong(13, value.getPlayMp3Status());

				if (value.getContent() == null) {
					stmt.bindNull(14);
				} else {
					// content is stored as a BLOB taken directly from the byte array. A null array
					// becomes SQL NULL, not an empty blob; localContent at index 24 takes the same
					// path.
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

				// fileSize is a nullable number, unlike the integer fields above. A missing size
				// is stored as NULL and read back as a null Long, not as 0.
				if (value.getFileSize() == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindLong(17, value.getFileSize());
				}

				// Booleans are stored as integers, true as 1 and false as 0, and the read methods
				// treat any non-zero value as true. fileDownLoad, decodeState, selectTag,
				// selectShowTag and showVideo all follow this rule.
				final int _tmp;
				_tmp = value.isFileDownLoad() ? 1 : 0;
				stmt.bindLong(18, _tmp);

				if (value.getLocalFileUrl() == null) {
					stmt.bindNull(19);
				} else {
					stmt.bindString(19, value.getLocalFileUrl());
				}

				// localFileDecodeUrl, like localFileUrl before it, is a nullable string and is
				// stored as NULL when absent.
				if (value.getLocalFileDecodeUrl() == null) {
					stmt.bindNull(20);
				} else {
					stmt.bindString(20, value.getLocalFileDecodeUrl());
				}

				// timestamp is nullable. The last-message queries order by it descending, and
				// SQLite sorts NULL below every number. A row with no timestamp is therefore
				// picked only when no other matching row has one.
				if (value.getTimestamp() == null) {
					stmt.bindNull(21);
				} else {
					stmt.bindLong(21, value.getTimestamp());
				}

				final int _tmp_1;
				_tmp_1 = value.isDecodeState() ? 1 : 0;
				stmt.bindLong(22, _tmp_1);

				// decodeText is stored independently of the decodeState flag bound just above;
				// neither value is derived from the other here.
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

				// selectTag and selectShowTag take indexes 25 and 26 as 1/0 integers.
				final int _tmp_2;
				_tmp_2 = value.isSelectTag() ? 1 : 0;
				stmt.bindLong(25, _tmp_2);

				final int _tmp_3;
				_tmp_3 = value.isSelectShowTag() ? 1 : 0;
				stmt.bindLong(26, _tmp_3);

				// belongToId is bound as a number. The chat queries filter on it together with
				// type and chatId.
				stmt.bindLong(27, value.getBelongToId());

				// showVideo closes the list at index 28, matching the 28th placeholder in the
				// VALUES clause.
				final int _tmp_4;
				_tmp_4 = value.isShowVideo() ? 1 : 0;
				stmt.bindLong(28, _tmp_4);
			}
		};
		// Deletion adapter used by deleteData and deleteDataS; its statement is bound again and
		// executed once per bean.
		this.__deletionAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
			@Override
			public String createQuery() {
				// Removes only a row that actually holds the given mid value. The affected-row
				// count tells the caller whether a row was found.
				return "DELETE FROM `message` WHERE `mid` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, MessageBean value) {
				// Binds the single key placeholder; the bean's other fields play no part in the
				// delete.
				stmt.bindLong(1, value.getMid());
			}
		};
		// Update adapter behind updateData. It binds the full row, then binds the key once more
		// for the WHERE clause.
		this.__updateAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
			@Override
			public String createQuery() {
				// UPDATE OR ABORT sets every column, mid included, then filters on mid. A
				// constraint violation aborts the statement with an exception and updateData's
				// transaction rolls back. A bean whose mid matches no row changes nothing and adds
				// 0 to the count.
				return "UPDATE OR ABORT `message` SET `mid` = ?,`id` = ?,`appMessId` = ?,`fromId` = ?,`fromName` = ?,`chatId` = ?,`clientName` = ?,`sendState` = ?,`type` = ?,`encryptionType` = ?,`messageType` = ?,`burnAfterReadType` = ?,`playMp3Status` = ?,`content` = ?,`fileName` = ?,`fileUrl` = ?,`fileSize` = ?,`fileDownLoad` = ?,`localFileUrl` = ?,`localFileDecodeUrl` = ?,`timestamp` = ?,`decodeState` = ?,`decodeText` = ?,`localContent` = ?,`selectTag` = ?,`selectShowTag` = ?,`belongToId` = ?,`showVideo` = ? WHERE `mid` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, MessageBean value) {
				// Indexes 1 to 28 mirror the insert bind exactly, so the SET list follows the same
				// column order as the INSERT column list.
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

				// As in the insert, numeric fields are bound with no null branch. A change to one
				// adapter's bind must be copied to the other, or the two will write different
				// values for the same bean.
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

				// timestamp at index 21 is nullable here too, so updating with a bean whose
				// timestamp is null clears the stored timestamp.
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

				// Index 29 is the WHERE mid placeholder. It uses the same getMid value as index 1,
				// so the row is found by its current key and that key is written back unchanged: a
				// bean with mid 12 binds 12 at both index 1 and index 29.
				stmt.bindLong(29, value.getMid());
			}
		};
		// Shared statement for delMessage. acquire hands out the compiled statement and release
		// returns it so later calls can use it again.
		this.__preparedStmtOfDelMessage = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Rows match on appMessId, bound from the caller's string. Several rows with the
				// same appMessId are all removed.
				return "DELETE from message where appMessId =?";
			}
		};
		// Shared statement for deleteTableData.
		this.__preparedStmtOfDeleteTableData = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// There is no WHERE clause, so every row in message is removed whatever its
				// belongToId or chat.
				return "delete from message";
			}
		};
	}

	// Inserts one bean and returns the row id reported for the new row. The call runs in its own
	// transaction, so if the insert throws, the finally block ends the transaction without the
	// success flag and nothing is kept.
	@Override
	public long insertDataOne(final MessageBean msg) {
		// Runs before any database work, so a call made from inside a suspending transaction fails
		// before a transaction is opened.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// insertAndReturnId binds the bean through the insertion adapter, executes the INSERT
			// and returns the new row id.
			long _result = __insertionAdapterOfMessageBean.insertAndReturnId(msg);
			// Marks the transaction for commit. It is reached only when the insert returned
			// normally, because an exception jumps straight to finally.
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			// Commits if the transaction was marked successful and rolls back otherwise. It runs
			// on both paths, so the transaction is never left open.
			__db.endTransaction();
		}
	}

	// Inserts any number of beans in one transaction and returns their row ids. If one insert
	// aborts, the whole call is rolled back, including beans inserted before the failing one.
	@Override
	public List<Long> insertDataS(final MessageBean... msg) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// The same compiled INSERT is bound again for each bean, and the i-th id in the list
			// belongs to the i-th bean.
			List<Long> _result = __insertionAdapterOfMessageBean.insertAndReturnIdsList(msg);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	// List form of the batch insert, returning a primitive array of row ids. Like insertDataS it
	// runs in one transaction and keeps either every row or none.
	@Override
	public long[] insert(final List<MessageBean> messages) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Ids come back in the list's iteration order; a list of three beans gives an array of
			// length three.
			long[] _result = __insertionAdapterOfMessageBean.insertAndReturnIdsArray(messages);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	// Deletes each given bean by mid in one transaction and returns the total number of rows
	// removed.
	@Override
	public int deleteDataS(final MessageBean... msg) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// _total starts at 0 and gains the adapter's summed count. Beans whose mid matches no
			// row add 0, so the result can be smaller than the number of arguments: three beans
			// with two found returns 2.
			int _total = 0;
			// handleMultiple runs the DELETE once per bean and adds up the affected rows.
			_total +=__deletionAdapterOfMessageBean.handleMultiple(msg);
			__db.setTransactionSuccessful();
			return _total;
		} finally {
			__db.endTransaction();
		}
	}

	// Deletes by the bean's mid and returns the number of rows that matched; 0 means no row held
	// that mid.
	@Override
	public int deleteData(final MessageBean msg) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			int _total = 0;
			// handle runs the DELETE once for this bean and returns its affected-row count.
			_total +=__deletionAdapterOfMessageBean.handle(msg);
			__db.setTransactionSuccessful();
			return _total;
		} finally {
			__db.endTransaction();
		}
	}

	// Rewrites each bean's full row by mid inside one transaction and returns how many rows
	// changed in total. If any update aborts, none of the updates in the call are kept.
	@Override
	public int updateData(final MessageBean... msg) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			int _total = 0;
			// Summed the same way as the delete path: each UPDATE contributes the rows it touched,
			// so an unknown mid contributes 0.
			_total +=__updateAdapterOfMessageBean.handleMultiple(msg);
			__db.setTransactionSuccessful();
			return _total;
		} finally {
			__db.endTransaction();
		}
	}

	// Deletes every row whose appMessId equals id. It returns nothing, so callers cannot tell
	// whether any row was removed.
	@Override
	public void delMessage(final String id) {
		__db.assertNotSuspendingTransaction();
		// The shared statement is acquired before binding and released in the finally block below,
		// so it can be handed out again even when the delete fails.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDelMessage.acquire();
		int _argIndex = 1;
		// A null id is bound as NULL. In SQL, appMessId = NULL is never true, so a null argument
		// deletes nothing rather than deleting rows whose appMessId is missing.
		if (id == null) {
			_stmt.bindNull(_argIndex);
		} else {
			_stmt.bindString(_argIndex, id);
		}
		// Binding happens before the transaction opens and only the execute sits inside the try. A
		// failure there rolls back and still reaches the release.
		__db.beginTransaction();
		try {
			// executeUpdateDelete returns the affected-row count, which is discarded here.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			// Released after endTransaction, so the statement stays checked out until the
			// transaction has closed.
			__preparedStmtOfDelMessage.release(_stmt);
		}
	}

	// Empties the message table in one transaction; if it fails, every row stays in place.
	@Override
	public void deleteTableData() {
		__db.assertNotSuspendingTransaction();
		// Acquired before the transaction begins, so the finally block that releases it always has
		// a statement to return.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTableData.acquire();
		__db.beginTransaction();
		try {
			// The number of deleted rows is not passed back to the caller.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			// Released on both the commit path and the rollback path.
			__preparedStmtOfDeleteTableData.release(_stmt);
		}
	}

	// Returns the single-chat row with the highest timestamp for one owner and one peer among rows
	// whose encryptionType is 0, or null when none matches. A row qualifies when its type equals
	// the string 0, its belongToId equals myId, and friendId appears as either its fromId or its
	// chatId.
	@Override
	public MessageBean getClearSingleChatLastMsg(final String myId, final String friendId) {
		// friendId fills two placeholders, so a row matches whether the friend is the sender or
		// the chat target. With myId "5" and friendId "A", both a row with fromId A, chatId B and
		// a row with fromId B, chatId A match if belongToId is 5. ORDER BY timestamp DESC with
		// LIMIT 1 keeps only the latest.
		final String _sql = "SELECT * FROM message WHERE  belongToId = ? AND type = \"0\" AND encryptionType = 0 AND (fromId = ?  OR chatId = ?)ORDER BY timestamp DESC LIMIT 1";
		// Acquires a pooled query sized for three arguments. release in the finally block returns
		// it to the pool whether or not a row was found.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
		int _argIndex = 1;
		// Placeholder 1 takes myId for belongToId; 2 and 3 both take friendId. A null myId or
		// friendId binds NULL, and because comparisons with NULL are never true, no row is
		// returned and the method gives null.
		if (myId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, myId);
		}
		// _argIndex is assigned fixed numbers instead of being incremented, so each placeholder
		// position is written out in the code. Reordering the WHERE clause means renumbering these
		// lines.
		_argIndex = 2;
		if (friendId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, friendId);
		}
		// Third placeholder: friendId again, for the chatId side of the OR.
		_argIndex = 3;
		if (friendId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, friendId);
		}
		// The suspending-transaction check runs after binding but before the query opens a cursor.
		__db.assertNotSuspendingTransaction();
		// maybeCopy is false, so the returned cursor is read directly; the null cancellation
		// signal means the query cannot be cancelled partway.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column positions are looked up by name once, before any row is read.
			// getColumnIndexOrThrow throws if the result lacks a column, so a renamed column fails
			// here instead of filling the wrong field.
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
			// _result is final and assigned on exactly one branch: a filled bean when a row
			// exists, null otherwise.
			final MessageBean _result;
			// moveToFirst is false only on an empty result, and that is the only path that returns
			// null. LIMIT 1 means there is never a second row to read.
			if (_cursor.moveToFirst()) {
				_result = new MessageBean();
				// mid is read with getInt into the bean. This is the value the delete and update
				// adapters later match on.
				_result.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				// Text columns go through isNull first so that SQL NULL becomes a Java null. The
				// same check guards each nullable column below.
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_result.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_result.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_result.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_result.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_result.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_result.setClientName(_tmpClientName);
				// Integer fields are read with no isNull check; each setter receives the getInt
				// result directly.
				_result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_result.setType(_tmpType);
				_result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_result.setMessageType(_tmpMessageType);
				_result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				// Blob columns are copied into a byte array. NULL stays null, which is distinct
				// from an empty array.
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_result.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_result.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_result.setFileUrl(_tmpFileUrl);
				// Nullable numeric columns are read into a boxed Long so NULL can stay null;
				// fileSize and timestamp are the two such columns.
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_result.setFileSize(_tmpFileSize);
				// Stored booleans are decoded with != 0, so 1 reads as true, 0 as false, and any
				// other non-zero integer also as true.
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_result.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_result.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_result.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_result.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_result.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_result.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_result.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_result.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_result.setSelectShowTag(_tmpSelectShowTag);
				_result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_result.setShowVideo(_tmpShowVideo);
			} else {
				// No matching row, so the caller receives null and must check for it.
				_result = null;
			}
			return _result;
		} finally {
			// The cursor is closed before the pooled query is released, and both steps run even if
			// a getter or setter throws.
			_cursor.close();
			_statement.release();
		}
	}

	// Same lookup as getClearSingleChatLastMsg, except encryptionType must be non-zero. A row with
	// NULL encryptionType satisfies neither = 0 nor != 0, so neither of the two methods returns
	// it.
	@Override
	public MessageBean getSingleChatLastMsg(final String myId, final String friendId) {
		// encryptionType != 0 accepts any value other than 0, such as 1 or 2. Everything else
		// matches the other single-chat query, including friendId used twice and the newest-first
		// ordering.
		final String _sql = "SELECT * FROM message WHERE  belongToId = ? AND type = \"0\" AND encryptionType != 0 AND (fromId = ?  OR chatId = ?)ORDER BY timestamp DESC LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
		// As in the other single-chat query, friendId fills both the fromId and the chatId
		// placeholders.
		_argIndex = 3;
		if (friendId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, friendId);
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
			// Builds at most one bean, from the newest matching row.
			if (_cursor.moveToFirst()) {
				_result = new MessageBean();
				_result.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_result.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_result.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_result.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_result.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_result.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_result.setClientName(_tmpClientName);
				_result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_result.setType(_tmpType);
				// For any row this query returns, the value copied here is non-zero, because the
				// WHERE clause excludes 0.
				_result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_result.setMessageType(_tmpMessageType);
				_result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_result.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_result.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_result.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_result.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_result.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_result.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_result.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_result.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_result.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_result.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_result.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_result.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_result.setSelectShowTag(_tmpSelectShowTag);
				_result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_result.setShowVideo(_tmpShowVideo);
			} else {
				// null when the owner has no row with a non-zero encryptionType involving this
				// peer.
				_result = null;
			}
			return _result;
		} finally {
			// Cleanup follows the same order as the other single-row reads: the cursor first, then
			// the pooled query.
			_cursor.close();
			_statement.release();
		}
	}

	// Returns the newest row whose type equals the string 1 in chat groupId and belonging to myId,
	// or null. Only chatId is checked, not fromId, so a message from any sender in that chat can
	// be the result.
	@Override
	public MessageBean getGroupChatLastMsg(final String myId, final String groupId) {
		// Placeholder 1 is chatId and placeholder 2 is belongToId, the reverse of the method's
		// parameter order.
		final String _sql = "SELECT * FROM message WHERE type = \"1\" AND chatId=? AND belongToId=? ORDER BY timestamp DESC LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		// groupId is bound first because chatId comes first in the SQL, even though myId is the
		// first parameter.
		int _argIndex = 1;
		if (groupId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, groupId);
		}
		// myId fills placeholder 2, belongToId. A null here matches nothing, and the method
		// returns null.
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
			// A found row satisfies the WHERE clause, so its type is 1 and its chatId is the
			// requested groupId.
			if (_cursor.moveToFirst()) {
				_result = new MessageBean();
				_result.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_result.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_result.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_result.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_result.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_result.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_result.setClientName(_tmpClientName);
				_result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				// type is copied back as a string; for this query it compares equal to the text 1.
				_result.setType(_tmpType);
				_result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_result.setMessageType(_tmpMessageType);
				_result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_result.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_result.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_result.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_result.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_result.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_result.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_result.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_result.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_result.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_result.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_result.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_result.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_result.setSelectShowTag(_tmpSelectShowTag);
				_result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_result.setShowVideo(_tmpShowVideo);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Lists one row for each distinct pair of fromId and chatId among rows whose type is the
	// string 0 and whose belongToId is myId. Direction matters: messages A to B and B to A form
	// two groups, so one conversation can appear as two entries.
	@Override
	public List<MessageBean> getFromIdChatIdDistinctSingleChatMsgList(final String myId) {
		// The query uses SELECT * with GROUP BY but no aggregate, so SQLite fills each group's
		// remaining columns from one row of the group without saying which. The bean is not
		// guaranteed to be the newest or oldest message for that pair. With no ORDER BY, the list
		// order is unspecified too.
		final String _sql = "SELECT * FROM message WHERE type = \"0\" AND belongToId=? GROUP BY fromId, chatId";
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
			// The list is presized to the cursor's row count. An empty result gives an empty list,
			// never null.
			final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
			// The cursor starts before the first row, so moveToNext visits every row, the first
			// included, exactly once.
			while (_cursor.moveToNext()) {
				final MessageBean _item;
				_item = new MessageBean();
				_item.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_item.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_item.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_item.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_item.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_item.setClientName(_tmpClientName);
				_item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_item.setType(_tmpType);
				// encryptionType is copied as stored; this query does not filter on it, so both 0
				// and non-zero rows can appear.
				_item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_item.setMessageType(_tmpMessageType);
				_item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_item.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_item.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_item.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_item.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_item.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_item.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_item.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				// timestamp plays no part in which row represents a group here, unlike the
				// last-message queries.
				_item.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_item.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_item.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_item.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_item.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_item.setSelectShowTag(_tmpSelectShowTag);
				_item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_item.setShowVideo(_tmpShowVideo);
				// Each row produces a new bean, so list entries share no objects with each other.
				_result.add(_item);
			}
			// Returned after the loop; the finally block closes the cursor before the caller
			// receives the list.
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Lists one row for each chatId among rows whose type is the string 1 and which belong to
	// myId. As in the single-chat variant, the row chosen within each group is unspecified and the
	// list is unordered.
	@Override
	public List<MessageBean> getDistinctGroupChatMsgList(final String myId) {
		// Grouping on chatId alone collapses all senders in one chat into a single entry.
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
			// Presized to the group count; an empty list, not null, when the owner has no type 1
			// rows.
			final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final MessageBean _item;
				_item = new MessageBean();
				_item.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_item.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_item.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_item.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_item.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_item.setClientName(_tmpClientName);
				_item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_item.setType(_tmpType);
				_item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_item.setMessageType(_tmpMessageType);
				_item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_item.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_item.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_item.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_item.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_item.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_item.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_item.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_item.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_item.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_item.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_item.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_item.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_item.setSelectShowTag(_tmpSelectShowTag);
				_item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_item.setShowVideo(_tmpShowVideo);
				// Each group's representative bean is added in cursor order.
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Loads every row of the table with no filter, one bean per row, so the whole table is held in
	// memory at once.
	@Override
	public List<MessageBean> getAll() {
		// With no WHERE and no ORDER BY, rows come back in whatever order SQLite scans the table.
		final String _sql = "select * from message";
		// The second argument is the placeholder count, 0 here, so nothing is bound before the
		// query runs.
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
			// Presized to the row count of the whole table.
			final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final MessageBean _item;
				_item = new MessageBean();
				// Each bean keeps its stored mid, so it can be passed straight back to deleteData
				// or updateData.
				_item.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_item.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_item.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_item.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_item.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_item.setClientName(_tmpClientName);
				_item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_item.setType(_tmpType);
				_item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_item.setMessageType(_tmpMessageType);
				_item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_item.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_item.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_item.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_item.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_item.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_item.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_item.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_item.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_item.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_item.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_item.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_item.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_item.setSelectShowTag(_tmpSelectShowTag);
				_item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_item.setShowVideo(_tmpShowVideo);
				_result.add(_item);
			}
			// Contains one entry per stored row, or none for an empty table.
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Looks up a row by the id column using an integer argument and returns the first row the
	// cursor yields, or null. If several rows share the id, nothing in the query decides which one
	// comes first.
	@Override
	public MessageBean getMessage(final Integer numb) {
		// Matches on id, which is the second column in the insert list and separate from the mid
		// key the adapters use.
		final String _sql = "select * from message where id =?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null numb binds NULL and matches no row, so the method returns null.
		if (numb == null) {
			_statement.bindNull(_argIndex);
		} else {
			// The Integer is unboxed and widened to a long for binding.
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
			// Only the first cursor row is mapped; any further matches are ignored.
			if (_cursor.moveToFirst()) {
				_result = new MessageBean();
				_result.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_result.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_result.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_result.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_result.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_result.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_result.setClientName(_tmpClientName);
				_result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_result.setType(_tmpType);
				_result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_result.setMessageType(_tmpMessageType);
				_result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_result.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_result.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_result.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_result.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_result.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_result.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_result.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_result.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_result.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_result.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_result.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_result.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_result.setSelectShowTag(_tmpSelectShowTag);
				_result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_result.setShowVideo(_tmpShowVideo);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// String overload of getMessage. It matches appMessId instead of id and returns the first
	// matching row or null; appMessId is also the key delMessage deletes by.
	@Override
	public MessageBean getMessage(final String id) {
		// Compares appMessId for equality. There is no LIMIT, but only the first row is mapped.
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
			// An empty result, which includes the null-id case, yields null.
			if (_cursor.moveToFirst()) {
				_result = new MessageBean();
				_result.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_result.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_result.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_result.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_result.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_result.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_result.setClientName(_tmpClientName);
				_result.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_result.setType(_tmpType);
				_result.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_result.setMessageType(_tmpMessageType);
				_result.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_result.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_result.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_result.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_result.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_result.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_result.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_result.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_result.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_result.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_result.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_result.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_result.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_result.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_result.setSelectShowTag(_tmpSelectShowTag);
				_result.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_result.setShowVideo(_tmpShowVideo);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Returns every row between sId and rId in both directions: rows from sId with chatId rId and
	// rows from rId with chatId sId. There is no belongToId or type filter and no ORDER BY, so
	// rows of any owner and type appear, in unspecified order.
	@Override
	public List<MessageBean> getUserMessages(final String sId, final String rId) {
		// The two bracketed pairs mirror each other, and their placeholders are filled in the
		// order sId, rId, rId, sId.
		final String _sql = "select * from message where (fromId =? AND chatId=?) OR (fromId =? AND chatId=?)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
		// Placeholder 1 is the fromId of the first pair and takes sId.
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
		// Placeholder 3 is the fromId of the mirrored pair and takes rId. Swapping the values at 3
		// and 4 would make both pairs match the same direction only.
		_argIndex = 3;
		if (rId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, rId);
		}
		// Placeholder 4 closes the mirrored pair with sId as its chatId. If either id is null,
		// both pairs compare against NULL and the result is empty.
		_argIndex = 4;
		if (sId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, sId);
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
			// An empty list, not null, when the two ids share no rows.
			final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final MessageBean _item;
				_item = new MessageBean();
				// Beans keep their stored mid, so an item from this list can be passed straight
				// back to deleteData or updateData.
				_item.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_item.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_item.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_item.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_item.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_item.setClientName(_tmpClientName);
				_item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_item.setType(_tmpType);
				_item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_item.setMessageType(_tmpMessageType);
				_item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_item.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_item.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_item.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_item.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_item.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_item.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_item.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_item.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_item.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_item.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_item.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_item.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_item.setSelectShowTag(_tmpSelectShowTag);
				_item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_item.setShowVideo(_tmpShowVideo);
				_result.add(_item);
			}
			// The list holds rows from both directions mixed together, in cursor order.
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Returns all rows of one chat that belong to myId, with no type filter and no ordering.
	@Override
	public List<MessageBean> getGroupMessages(final String chatId, final String myId) {
		// Unlike getGroupChatLastMsg, this query does not check type, so rows of any type with a
		// matching chatId are included.
		final String _sql = "select * from message where chatId =? AND belongToId=?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		// Placeholder 1 is chatId, bound from the chatId parameter.
		int _argIndex = 1;
		if (chatId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, chatId);
		}
		// Placeholder 2 is belongToId, bound from myId; a null in either argument yields an empty
		// list.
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
			// Presized to the match count; beans are appended in cursor order.
			final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final MessageBean _item;
				_item = new MessageBean();
				_item.setMid(_cursor.getInt(_cursorIndexOfMid));
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final String _tmpAppMessId;
				if (_cursor.isNull(_cursorIndexOfAppMessId)) {
					_tmpAppMessId = null;
				} else {
					_tmpAppMessId = _cursor.getString(_cursorIndexOfAppMessId);
				}
				_item.setAppMessId(_tmpAppMessId);
				final String _tmpFromId;
				if (_cursor.isNull(_cursorIndexOfFromId)) {
					_tmpFromId = null;
				} else {
					_tmpFromId = _cursor.getString(_cursorIndexOfFromId);
				}
				_item.setFromId(_tmpFromId);
				final String _tmpFromName;
				if (_cursor.isNull(_cursorIndexOfFromName)) {
					_tmpFromName = null;
				} else {
					_tmpFromName = _cursor.getString(_cursorIndexOfFromName);
				}
				_item.setFromName(_tmpFromName);
				final String _tmpChatId;
				if (_cursor.isNull(_cursorIndexOfChatId)) {
					_tmpChatId = null;
				} else {
					_tmpChatId = _cursor.getString(_cursorIndexOfChatId);
				}
				_item.setChatId(_tmpChatId);
				final String _tmpClientName;
				if (_cursor.isNull(_cursorIndexOfClientName)) {
					_tmpClientName = null;
				} else {
					_tmpClientName = _cursor.getString(_cursorIndexOfClientName);
				}
				_item.setClientName(_tmpClientName);
				_item.setSendState(_cursor.getInt(_cursorIndexOfSendState));
				final String _tmpType;
				if (_cursor.isNull(_cursorIndexOfType)) {
					_tmpType = null;
				} else {
					_tmpType = _cursor.getString(_cursorIndexOfType);
				}
				_item.setType(_tmpType);
				_item.setEncryptionType(_cursor.getInt(_cursorIndexOfEncryptionType));
				final String _tmpMessageType;
				if (_cursor.isNull(_cursorIndexOfMessageType)) {
					_tmpMessageType = null;
				} else {
					_tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
				}
				_item.setMessageType(_tmpMessageType);
				_item.setBurnAfterReadType(_cursor.getInt(_cursorIndexOfBurnAfterReadType));
				_item.setPlayMp3Status(_cursor.getInt(_cursorIndexOfPlayMp3Status));
				final byte[] _tmpContent;
				if (_cursor.isNull(_cursorIndexOfContent)) {
					_tmpContent = null;
				} else {
					_tmpContent = _cursor.getBlob(_cursorIndexOfContent);
				}
				_item.setContent(_tmpContent);
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				_item.setFileName(_tmpFileName);
				final String _tmpFileUrl;
				if (_cursor.isNull(_cursorIndexOfFileUrl)) {
					_tmpFileUrl = null;
				} else {
					_tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
				}
				_item.setFileUrl(_tmpFileUrl);
				final Long _tmpFileSize;
				if (_cursor.isNull(_cursorIndexOfFileSize)) {
					_tmpFileSize = null;
				} else {
					_tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
				}
				_item.setFileSize(_tmpFileSize);
				final boolean _tmpFileDownLoad;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFileDownLoad);
				_tmpFileDownLoad = _tmp != 0;
				_item.setFileDownLoad(_tmpFileDownLoad);
				final String _tmpLocalFileUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileUrl)) {
					_tmpLocalFileUrl = null;
				} else {
					_tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
				}
				_item.setLocalFileUrl(_tmpLocalFileUrl);
				final String _tmpLocalFileDecodeUrl;
				if (_cursor.isNull(_cursorIndexOfLocalFileDecodeUrl)) {
					_tmpLocalFileDecodeUrl = null;
				} else {
					_tmpLocalFileDecodeUrl = _cursor.getString(_cursorIndexOfLocalFileDecodeUrl);
				}
				_item.setLocalFileDecodeUrl(_tmpLocalFileDecodeUrl);
				final Long _tmpTimestamp;
				if (_cursor.isNull(_cursorIndexOfTimestamp)) {
					_tmpTimestamp = null;
				} else {
					_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				}
				_item.setTimestamp(_tmpTimestamp);
				final boolean _tmpDecodeState;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfDecodeState);
				_tmpDecodeState = _tmp_1 != 0;
				_item.setDecodeState(_tmpDecodeState);
				final String _tmpDecodeText;
				if (_cursor.isNull(_cursorIndexOfDecodeText)) {
					_tmpDecodeText = null;
				} else {
					_tmpDecodeText = _cursor.getString(_cursorIndexOfDecodeText);
				}
				_item.setDecodeText(_tmpDecodeText);
				final byte[] _tmpLocalContent;
				if (_cursor.isNull(_cursorIndexOfLocalContent)) {
					_tmpLocalContent = null;
				} else {
					_tmpLocalContent = _cursor.getBlob(_cursorIndexOfLocalContent);
				}
				_item.setLocalContent(_tmpLocalContent);
				final boolean _tmpSelectTag;
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfSelectTag);
				_tmpSelectTag = _tmp_2 != 0;
				_item.setSelectTag(_tmpSelectTag);
				final boolean _tmpSelectShowTag;
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfSelectShowTag);
				_tmpSelectShowTag = _tmp_3 != 0;
				_item.setSelectShowTag(_tmpSelectShowTag);
				_item.setBelongToId(_cursor.getInt(_cursorIndexOfBelongToId));
				final boolean _tmpShowVideo;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfShowVideo);
				_tmpShowVideo = _tmp_4 != 0;
				_item.setShowVideo(_tmpShowVideo);
				_result.add(_item);
			}
			// An empty list when the chat has no rows for this owner.
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	// Returns an empty list: every column is bound and read with the built-in long, string and
	// blob calls, so no type converter classes are needed.
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
