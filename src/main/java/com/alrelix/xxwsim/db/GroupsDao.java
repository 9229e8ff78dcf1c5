package com.alrelix.xxwsim.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.alrelix.xxwsim.bean.GroupsBean;

import java.util.List;

/**
 * Room access to the `groups` table. Rows are scoped to a user by belongToId, and delete and
 * update match a row by its key mId.
 */
@Dao
public interface GroupsDao {
    /**
     * 添加群
     */
    @Insert
    void insertDataOne(GroupsBean data);

    @Insert
    void insertDataS(GroupsBean... data);

    /**
     * Returns one row id per group, in list order.
     */
    @Insert
    long[] insert(List<GroupsBean> groups);

    /**
     * 删除群
     */
    @Delete
    int deleteDataS(GroupsBean... data);

    /**
     * 更新群
     */
    @Update
    int updateData(GroupsBean... data);

    /**
     * No belongToId filter, so this removes every user's groups.
     */
    @Query("delete from groups")
    void deleteTableData();

    /**
     * Returns rows of every user.
     */
    @Query("select * from groups")
    List<GroupsBean> getAll();

    /**
     * 得到用户的所有群, newest (highest mId) first
     */
    @Query("select * from groups where belongToId =:belongToId order by mId desc")
    List<GroupsBean> getGroupAll(Integer belongToId);

    /**
     * The first parameter is compared with the `master` column.
     */
    @Query("select * from groups where master =:id AND belongToId =:belongToId")
    GroupsBean getGroup(String id, Integer belongToId);
}
