/*
 * Gives callers the friend DAO of the user database singleton, opened with the application
 * context.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.db.FriendDao;
import com.alrelix.xxwsim.db.UserDaoDataBase;

public class DBManager {

    public static FriendDao getFriendDao() {
        return UserDaoDataBase.getInstance(MyApplication.context).getFriendDao();
    }

}
