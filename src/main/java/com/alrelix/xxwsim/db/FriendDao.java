/*
 * Room data access for the FriendBean table. Reads and the single-row delete are scoped by userId,
 * and by intId for a single friend. getAll and deleteTableData cover every user's rows, while the
 * other methods insert, update and delete whole entities.
 */
package com.alrelix.xxwsim.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.alrelix.xxwsim.bean.FriendBean;

import java.util.List;

@Dao
public interface FriendDao {
    @Query("SELECT * FROM FriendBean where userId=:userId")
    List<FriendBean> getFriendAll(Integer userId);

    @Query("SELECT * FROM FriendBean where userId=:userId and intId=:intId")
    FriendBean getFriend(Integer intId, Integer userId);

    @Query("SELECT * FROM FriendBean")
    List<FriendBean> getAll();

    /**
     * Returns the new row ids in input order.
     */
    @Insert
    long[] insert(List<FriendBean> friendBeans);

    @Query("DELETE FROM FriendBean where userId=:userId and intId=:intId")
    int delete(Integer intId, Integer userId);

    @Update
    int updateData(FriendBean... friendBeans);

    @Delete
    int deleteDataS(FriendBean... users);

    @Insert
    void insertDataS(FriendBean... users);

    @Insert
    void insertDataOne(FriendBean user);

    @Query("DELETE FROM FriendBean")
    void deleteTableData();
}
