/*
 * Fetches the signed-in user's group list from the server and reconciles it with the local group
 * table and the cached conversation list in DataCacheUtil. Each group from the server is either
 * inserted as a new conversation or merged into its cached one. Stored groups that the server no
 * longer lists, and that still have a cached conversation, are then deleted along with their
 * messages. MyApplication.groupList is then reloaded from the database, and ChatListNotifi(1) is
 * posted when anything changed. Finally the callback receives the server's list.
 */
package com.alrelix.xxwsim.manager

import android.content.Context
import com.google.gson.Gson
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.ChatListNotifi
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Retry4
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

object GroupManager {

  /**
   * 获取群组列表
   *
   */
  fun getGroupList(context: Context?, isManual: Boolean, callback: Callback<List<GroupsBean>>?) {
    // When not logged in, no request is made and the callback is never invoked.
    if (!MyApplication.loginTag) {
      return
    }

    // A null context skips the request entirely, because every database call below needs it.
    context?.let {
      // Subscription runs on ThreadManager's IO executor with retries from subscribe3Retry4, but
      // both handlers run on the Android main thread, so all database work below happens there.
      U.getApi().getGroups()
        .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        .retryWhen(subscribe3Retry4)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // Any exception while reconciling is only logged, and the callback is then not invoked.
          try {
            val bean = it
            val list = mutableListOf<GroupsBean>()
            // Codes other than 200 go to HttpHandler.otherCodeHandle without invoking the
            // callback.
            when (val code = bean.code) {
              200 -> {
                LogUtil.e("群聊$bean")
                // When U.notEmpty accepts the data, groups are merged one by one; otherwise the
                // else branch clears every cached group conversation.
                if (U.notEmpty(bean.data)) {
                  // tag records whether any insert, update or delete happened, and decides whether
                  // ChatListNotifi is posted.
                  var tag = false
                  //已有群聊信息是否有变化（不会在每个群聊后重置）
                  var changed = false
                  for (i in 0 until bean.data!!.size) {
                    LogUtil.e("for：$i")
                    // The result is used as an index into conversationBeanList, with -1 meaning
                    // the group has no cached conversation yet.
                    val friend: Int = DataCacheUtil.getInstance().getFriend(bean.data!![i].id)
                    LogUtil.e("本地有没有群聊：$friend")

                    if (friend == -1) {//加入一个新的群聊
                      LogUtil.e("本地没有这个群聊" + bean.data?.get(i))
                      // This stamps the row with the current user's id, the same id later passed
                      // to getGroupAll.
                      bean.data!![i].belongToId = MyApplication.userBean.userId //重制，用于区分
                      if (bean.data!![i].userList != null) {
                        // Members are stored as JSON in userListStr, which is the form compared on
                        // later syncs.
                        bean.data!![i].userListStr = Gson().toJson(bean.data!![i].userList)
                      }
                      //存储群聊
                      UserDaoDataBase.getInstance(context)!!.groupDao!!.insertDataOne(bean.data!![i])
                      LogUtil.e("存储的" + bean.data!![i])
                      //加入列表里
                      val chatsBean = ConversationBean()
                      chatsBean.groupsBean = bean.data!![i]
                      chatsBean.isNewMessage = true
                      chatsBean.conversationType = 1
                      if (bean.data!![i].userList != null) {
                        chatsBean.groupUserList = bean.data!![i].userList
                      } else {
                        // A null userList becomes an empty list, so the new conversation never
                        // holds null members.
                        chatsBean.groupUserList = mutableListOf()
                      }
                      chatsBean.msgList = mutableListOf()
                      DataCacheUtil.getInstance().conversationBeanList.add(chatsBean)
                      //设置标识
                      tag = true
                    } else {//覆盖群聊
                      LogUtil.e("群聊：$friend")
                      val groupsBean = DataCacheUtil.getInstance().conversationBeanList[friend].groupsBean
                      //已有群聊，判断群聊所有信息
                      LogUtil.e("群聊.bean：$groupsBean")

                      if (bean.data!![i].userList != null) {//群聊成员列表处理
                        // The fresh userList is serialized here so the string comparison below
                        // reflects the server's current members.
                        bean.data!![i].userListStr = Gson().toJson(bean.data!![i].userList)
                      }

                      if (bean.data!![i].userListStr != null) {//群成员不一样，更改
                        if (bean.data!![i].userListStr != groupsBean.userListStr) {
                          groupsBean.userListStr = bean.data!![i].userListStr
                          val chatsBean = DataCacheUtil.getInstance().conversationBeanList[friend]
                          chatsBean.groupUserList = bean.data!![i].userList
                          changed = true
                        }
                      }

                      // String?.equals treats two nulls as equal, so a null server name only
                      // counts as a change when the cached name is non-null.
                      if (!bean.data!![i].name.equals(groupsBean.name)) {//群聊名字
                        LogUtil.e("群聊的名字不一致:${bean.data!![i].name},${groupsBean.name}")
                        groupsBean.name = bean.data!![i].name
                        changed = true
                      } else {
                        LogUtil.e("群聊的名字:${bean.data!![i].name},${groupsBean.name}")
                      }

                      if (!bean.data!![i].avatar.equals(groupsBean.avatar)) {//群聊头像
                        groupsBean.avatar = bean.data!![i].avatar
                        changed = true
                      }

                      if (!changed) {
                        continue
                      }

                      // The cached groupsBean has been changed in place, so the conversation in
                      // the cache already shows the new fields, and this writes the same object to
                      // the table.
                      UserDaoDataBase.getInstance(context)!!.groupDao!!.updateData(groupsBean)//存储
                      tag = true
                    }

                  }


                  //通知   信息发生变化(新群聊或者信息发生了变化)
                  LogUtil.e("同步")
                  // The second pass walks this user's stored groups and removes those whose id is
                  // absent from the server data.
                  val groups = UserDaoDataBase.getInstance(context)!!.groupDao!!.getGroupAll(MyApplication.userBean.userId)
                  groups?.let {
                    LogUtil.e("同步1")
                    for (i in groups.indices) {
                      LogUtil.e("同步2:" + i)
                      var flag = true
                      // The index is looked up fresh in each iteration, so removeAt(friend) below
                      // still hits the right entry after earlier removals have shifted the list.
                      val friend = DataCacheUtil.getInstance().getFriend(groups[i].id)
                      // flag becomes false once any server group has the same id; later iterations
                      // cannot set it back to true.
                      for (j in 0 until bean.data!!.size) {
                        if (bean.data!![j].id == groups[i].id) {//网络上组有这个群
                          flag = false
                          continue
                        }
                      }
                      //同步本地和网络的群
                      if (flag) {//网络上组没有这个群，需要删除
                        // -1: no cached conversation left (the details page already removed it).
                        if (friend < 0) {//是详情页导致
                          continue
                        }
                        // The group's cached messages are deleted from the message table before
                        // the group row and the cached conversation are removed.
                        for (k in 0 until DataCacheUtil.getInstance().conversationBeanList[friend].msgList.size) {
                          UserDaoDataBase.getInstance(context)!!.messageDao!!
                            .deleteData(DataCacheUtil.getInstance().conversationBeanList[friend].msgList[k])
                        }
                        UserDaoDataBase.getInstance(MyApplication.context)!!.groupDao!!.deleteDataS(
                          DataCacheUtil.getInstance().conversationBeanList[friend].groupsBean
                        )
                        DataCacheUtil.getInstance().conversationBeanList.removeAt(friend) //删除缓存
                        tag = true
                      } else {
                        continue
                      }
                    }
                  }
                  LogUtil.e("群聊.data!!.size=" + bean.data!!.size)
                  // list holds exactly the server's groups, not the merged local state, and this
                  // is what the callback receives.
                  list.addAll(bean.data!!)
                  MyApplication.groupList?.clear()
                  // groupList is replaced and refilled from the database, so it reflects the
                  // inserts and deletes made above.
                  MyApplication.groupList = mutableListOf()
                  MyApplication.groupList!!.addAll(
                    UserDaoDataBase.getInstance(context)!!.groupDao!!.getGroupAll(MyApplication.userBean.userId)
                  )
                  LogUtil.e("群聊.size=" + MyApplication.groupList!!.size)
                  //是否通知、
                  if (tag) {
                    EventBus.getDefault().post(ChatListNotifi(1))
                  }
                } else {
                  // removed plays the same role here that tag plays in the non-empty branch.
                  var removed = false
                  //从后往前删除，避免删除后下标错位
                  for (i in DataCacheUtil.getInstance().conversationBeanList.indices.reversed()) {
                    // An empty server list removes every cached group conversation with its
                    // messages and rows; ChatListNotifi is posted when any was removed.
                    if (DataCacheUtil.getInstance().conversationBeanList[i].groupsBean != null) {
                      for (j in 0 until DataCacheUtil.getInstance().conversationBeanList[i].msgList.size) {
                        UserDaoDataBase.getInstance(context)!!.messageDao!!
                          .deleteData(DataCacheUtil.getInstance().conversationBeanList[i].msgList[j])
                      }
                      UserDaoDataBase.getInstance(MyApplication.context)!!.groupDao!!.deleteDataS(
                        DataCacheUtil.getInstance().conversationBeanList[i].groupsBean
                      )
                      DataCacheUtil.getInstance().conversationBeanList.removeAt(i)
                      removed = true
                    }
                  }
                  // groupList is rebuilt from the database here too, so after this branch it holds
                  // only the group rows that remain in the table.
                  MyApplication.groupList?.clear()
                  MyApplication.groupList = mutableListOf()
                  MyApplication.groupList!!.addAll(
                    UserDaoDataBase.getInstance(context)!!.groupDao!!.getGroupAll(MyApplication.userBean.userId)
                  )
                  if (removed) {
                    EventBus.getDefault().post(ChatListNotifi(1))
                  }
                }
                // This is reached from both branches of a 200 response; after an empty server list
                // the callback gets an empty list.
                callback?.onSuccess(list)
              }
              else -> HttpHandler.otherCodeHandle(bean)
            }
          } catch (throwable: Throwable) {
            LogUtil.e(throwable)
          }
        }, {
          //catchThrowable统一处理
          try {
            // Request errors that remain after retryWhen go to HttpHandler.onError with isManual,
            // and the callback is not invoked.
            HttpHandler.onError(it, isManual)
          } catch (throwable: Throwable) {
            LogUtil.e(throwable)
          }
        })
    }

  }

}
