/*
 * Declares Room's queries for the message table, where a row is found either by its numeric mId or
 * by its string id. Most reads are limited to one belongToId and return the newest rows first by
 * time.
 */
package com.alrelix.xxwsim.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.alrelix.xxwsim.bean.MessageBean;

import java.util.List;

@Dao
public interface MessageDao {
    /**
     * 添加消息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDataOne(MessageBean message);

    /**
     * REPLACE removes any row with the same key and then inserts, so inserting a known message
     * again overwrites it; the list holds the new row ids in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertDataS(MessageBean... messages);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<MessageBean> messageList);

    /**
     * 删除消息
     */
    @Delete
    int deleteData(MessageBean message);

    @Delete
    int deleteDataS(MessageBean... messages);

    /**
     * 更新消息
     */
    @Update
    int updateData(MessageBean... messages);

    /**
     * 得到所有消息
     */
    @Query("select * from message")
    List<MessageBean> getAll();

    /**
     * Removes every message, whatever its belongToId.
     */
    @Query("delete from message")
    void deleteTableData();

    /**
     * 得到指定消息
     */
    @Query("select * from message where mId=:msgId")
    MessageBean getMessage(Integer msgId);

    /**
     * 得到指定消息
     */
    @Query("select * from message where id=:msgId")
    MessageBean getMessage(String msgId);

    /**
     * Deletes by the string id, not by mId, so every row with that id is removed.
     */
    @Query("DELETE FROM message where id =:msgId")
    void delMessage(String msgId);

    /**
     * Matches chatid with no chat_type filter, newest first.
     */
    @Query("SELECT * FROM message WHERE chatid = :chatid AND belongToId =:belongToId ORDER BY time desc")
    List<MessageBean> getUserMessages(String chatid, String belongToId);

    // 群聊的消息列表
    @Query("SELECT * FROM message WHERE to_id =:chatid AND belongToId =:belongToId ORDER BY time desc")
    List<MessageBean> getGroupMessages(String chatid, String belongToId);

    // 单聊的最后一条消息
    @Query("SELECT * FROM message WHERE chat_type=1 AND chatid = :chatid AND belongToId = :belongToId ORDER BY time desc LIMIT 1")
    MessageBean getSingleChatLastMsg(String chatid, String belongToId);

    /**
     * Like the single-chat last-message query, but it filters on subtype 22 instead of chat_type
     * 1, and it returns null when no row matches.
     */
    @Query("SELECT * FROM message WHERE subtype=22 AND chatid = :chatid AND belongToId = :belongToId ORDER BY time desc LIMIT 1")
    MessageBean getClearSingleChatLastMsg(String chatid, String belongToId);

    // 群聊的最后一条消息
    @Query("SELECT * FROM message WHERE chat_type=2 AND to_id =:chatid AND belongToId =:belongToId ORDER BY time desc LIMIT 1")
    MessageBean getGroupChatLastMsg(String chatid, String belongToId);

    // 群聊会话列表
    @Query("select * from message where to_id !='' and chat_type =2 and belongToId =:id group by to_id order by time desc")
    List<MessageBean> getDistinctGroupChatMsgList(String id);

    // 单聊会话列表
    @Query("select * from message where fromid !='' and chat_type =1 and belongToId =:id group by chatid order by time desc")
    List<MessageBean> getFromIdChatIdDistinctSingleChatMsgList(String id);

}
