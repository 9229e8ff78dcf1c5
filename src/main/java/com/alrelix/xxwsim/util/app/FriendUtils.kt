/*
 * Builds a chat message announcing that a friend request was accepted. It posts the message on the
 * default EventBus, wrapped in a socket message of type "5", for some subscriber to send.
 */
package com.alrelix.xxwsim.util.app

import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil

import org.greenrobot.eventbus.EventBus

object FriendUtils {


    // 好友同意信息发送
    @JvmStatic
    fun sendAgreeFriendMsg(cId:String,name:String) {
        val mMessageBean = MessageBean().apply {
            chatId = cId
            fromId = MyApplication.userBean.userId.toString()
            fromName = MyApplication.userBean.nickName
            clientName=name
            type = "0"
            timestamp = DateUtil.getTimestamp()
            encryptionType= 0
            LogUtil.v("111111111111")
            // Both ids are parsed with toInt, so a non-numeric id throws NumberFormatException.
            // The smaller id goes first. For example, fromId "7", cId "3" and timestamp T give
            // "3&7", then "3&77&T".
            appMessId = if(fromId.toInt()>cId.toInt()){
                val s = cId + "&"+fromId
                s+fromId+"&"+timestamp
            }else{
                var s = fromId + "&"+cId
                s+fromId+"&"+timestamp
            }

        }
        EventBus.getDefault().post(SocketMsgBean("5", mMessageBean))
    }
}
