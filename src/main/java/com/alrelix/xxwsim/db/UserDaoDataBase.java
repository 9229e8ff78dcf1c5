package com.alrelix.xxwsim.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupsBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;

/**
 * 当前使用的user数据库(消息、好友、群)
 * Version 10 is the first version of this file; the old version-3 file stays with OldUserDaoDataBase.
 */
@Database(entities = {MessageBean.class, FriendBean.class, GroupsBean.class}, version = 10, exportSchema = false)
public abstract class UserDaoDataBase extends RoomDatabase {
    // volatile together with the synchronized getter gives one instance per process. Only the
    // first context passed is used, and only its application context is kept.
    private static volatile UserDaoDataBase INSTANCE;

    public static synchronized UserDaoDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = create(context);
        }
        return INSTANCE;
    }

    private static UserDaoDataBase create(final Context context) {
        String dbName = LocalConfigUtils.DB_NAME;
        LogUtil.v("DB_NAME: " + dbName);
        // Every caller runs its DAO calls on the UI thread, so main-thread queries are allowed.
        return Room.databaseBuilder(
                context.getApplicationContext(),
                UserDaoDataBase.class,
                dbName).allowMainThreadQueries().build();
    }

    public abstract MessageDao getMessageDao();
    public abstract FriendDao getFriendDao();
    public abstract GroupsDao getGroupDao();
}
