/*
 * Opens the old user database as one shared instance and brings it up to version 3 in place, so
 * its message, friend and groups tables can be read through the three DAOs.
 */
package com.alrelix.xxwsim.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupsBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;

/**
 * 只用于合并旧的user数据库
 * */
@Database(entities = {MessageBean.class, FriendBean.class, GroupsBean.class}, version = 3, exportSchema = false)
public abstract class OldUserDaoDataBase extends RoomDatabase {
    // volatile together with the synchronized getter means only one instance is built and every
    // thread sees the finished one.
    private static volatile OldUserDaoDataBase INSTANCE;

    // The first call builds the database and later calls return it, so any context passed after
    // the first call is ignored.
    public static synchronized OldUserDaoDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = create(context);
        }
        return INSTANCE;
    }

    private static OldUserDaoDataBase create(final Context context) {
        String dbName = LocalConfigUtils.DB_NAME_OLD;
        LogUtil.v("DB_NAME_OLD: " + dbName);
        // Migrations run in order from the stored version, so a version-1 file gets both of them;
        // allowMainThreadQueries lets the DAOs run on the UI thread.
        return Room.databaseBuilder(
                context,
                OldUserDaoDataBase.class,
                dbName).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).allowMainThreadQueries().build();
    }

    public abstract MessageDao getMessageDao();
    public abstract FriendDao getFriendDao();
    public abstract GroupsDao getGroupDao();

    // For Migration 1 to Version(2)
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Friend rows that already exist get NULL for mobile.
            database.execSQL("ALTER TABLE friend ADD COLUMN mobile CHAR ");
        }
    };

    // For Migration 2 to Version(3)
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The DEFAULT 0 is needed so that message rows already stored get a value in the NOT
            // NULL column.
            database.execSQL("ALTER TABLE message ADD COLUMN burnAfterReadType INTEGER NOT NULL DEFAULT 0");
            try {
                database.execSQL("ALTER TABLE friend ADD COLUMN sessionKey BLOB");
            } catch (SQLiteException e) {
                String msg = e.getMessage();
                // Only the duplicate-column error for sessionKey is ignored, so a file that
                // already has that column still migrates; any other SQLite error is logged and the
                // migration continues.
                if (msg != null && msg.startsWith("duplicate column name: sessionKey")) {
                    // column already exists
                } else {
                    LogUtil.w(e);
                }

            }
        }
    };
}
