/*
 * Starts outgoing and incoming voice or video calls by opening the call screen with the friend's
 * details and the call parameters. An outgoing call goes from the choice dialog, through a
 * permission request, to startVideoCallBySender. Incoming calls come either from a friend id plus
 * parsed parameters, or from a raw request message that is checked and parsed first. All three
 * paths end in startVideoCall, which builds one intent and passes a path-specific action version.
 * The only state read is whether the call activity currently has a live instance.
 */
package com.alrelix.xxwsim.manager

import android.Manifest
import android.content.Context
import android.content.Intent

import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.video.ActionParamRequestVideoCall
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.rn.module.CommonNativeModule
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import com.alrelix.xxwsim.webRtc.activity.VideoCallByRnActivity

import java.io.Serializable

import kotlin.jvm.JvmStatic

object VideoCallManager {

    /**
     * 让用户选择视频通话或者语音通话
     *
     * @param context Activity or Context
     */
    fun selectVideoOrOnlyAudioCall(context: Context, friendId: String) {
        // A non-null current activity means a call screen is already open, so a second call is
        // refused and only logged.
        if (VideoCallByRnActivity.currentActivity != null) {
            LogUtil.w("正在通话中")
            return
        }

        // The dialog and permission flow run only inside this callback, so whatever vipCheck does
        // decides whether the user sees the call choice at all.
        VipManager.vipCheck(true, "VIDEO_CALL") {
            val conversation = U.getConversation(friendId)
            // With no stored conversation, the dialog is shown as not encrypted.
            SimpleDialogs.showBottomSheetDialogChatVideoCall(context, conversation?.encryptionState
                ?: false,
                {
                    //选择视频通话后，检查权限
                    PermissionManager.getPermissionWithHint(
                        "获取权限：访问摄像头、访问麦克风", "视频通话功能需要获取摄像头、麦克风权限",
                        { startVideoCallBySender(context, friendId, true) },
                        {
                            // The boolean tells the no-permission hint which call type was
                            // refused: true for video, false for voice only.
                            CommonNativeModule.showDialogHintNoPermission(context, true)
                        },
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                    )
                },
                {
                    //选择语音通话后，检查权限
                    PermissionManager.getPermissionWithHint(
                        "获取权限：访问麦克风", "语音通话功能需要获取麦克风权限",
                        { startVideoCallBySender(context, friendId, false) },
                        {
                            CommonNativeModule.showDialogHintNoPermission(context, false)
                        },
                        Manifest.permission.RECORD_AUDIO
                    )
                }
            )
        }

    }


    /**
     * 发起视频通话
     */
    internal fun startVideoCallBySender(context: Context, friendId: String, showVideo: Boolean) {
        // Returns silently, without any user feedback, when the conversation or its friend is
        // missing.
        val conversation = U.getConversation(friendId) ?: return
        val friend = conversation.friend ?: return
        val isInEncryptedMode = ConversationManager.isInEncryptedMode(conversation)

        // The outgoing request is built locally with empty first and last string fields; only the
        // video flag and the encryption mode are filled in.
        val actionParamRequestVideoCall =
            ActionParamRequestVideoCall("", showVideo, isInEncryptedMode, "")
        // Outgoing calls pass action version 3, while incoming paths pass 1 or the version read
        // from the message.
        startVideoCall(
            context, friend, actionParamRequestVideoCall,
            3
        )
    }

    /**
     * 被叫方接受视频通话
     */
    @JvmStatic
    fun startVideoCallByReceiver(
        context: Context, friendId: String,
        actionParam: ActionParamRequestVideoCall
    ) {
        val conversation = U.getConversation(friendId) ?: return
        val friend = conversation.friend ?: return
        // An incoming call needs a non-empty peerId, unlike the sender path, which builds its
        // parameters with empty strings.
        if (U.isEmpty(actionParam.peerId)) return
        startVideoCall(context, friend, actionParam, 1)
    }

    /**
     * 根据收到的视频通话请求消息进入通话页面
     */
    @JvmStatic
    fun startVideoCallByReceiver(context: Context, message: MessageBean?) {
        if (message == null || U.isEmpty(message.fromId)) return
        val friendId = message.fromId
        // 判断版本是否满足了
        val ctrlBean = message.ctrl ?: return
        // The message must be a control message of type "1" whose action type is 100; anything
        // else is ignored.
        if (ctrlBean.type != "1") return
        if (ctrlBean.action?.type != 100) return
        val version = ctrlBean.action?.let { it.ver } ?: return
        // Requests with an action version below 2 are dropped, and the version that passes is
        // forwarded unchanged as actionVer.
        if (version < 2) return
        // A null result from parsing the action JSON ends the flow quietly.
        val actionParam = U.fromJson(
            ctrlBean.actionParamJson,
            ActionParamRequestVideoCall::class.java
        ) ?: return
        val conversation = U.getConversation(friendId) ?: return
        val friend = conversation.friend ?: return
        if (U.isEmpty(actionParam.peerId)) return
        startVideoCall(context, friend, actionParam, version)
    }


    private fun startVideoCall(
        context: Context,
        friend: FriendBean,
        actionParam: ActionParamRequestVideoCall,
        actionVer: Int
    ) {
        val avatarForVideoCall =
            UserUtils.getAvatarForVideoCall(friend.avatar, friend.sex)
        // NEW_TASK is needed because the context may not be an Activity, and SINGLE_TOP reuses the
        // call screen if it is already on top.
        val intent = Intent(context, VideoCallByRnActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            putExtra("myId", UserUtils.getMineIdStr())
            putExtra("friendId", friend.id)
            putExtra("friendName", UserUtils.getName(friend))
            putExtra("friendAvatar", avatarForVideoCall)
            // The cast makes Kotlin pick the Serializable overload of putExtra.
            putExtra("actionParam", actionParam as Serializable)
            putExtra("actionVer", actionVer)
        }
        // The intent is handed to the application helper instead of being started directly on the
        // given context.
        MyApplication.startActivityAfterMainActivity(intent, null)
    }
}
