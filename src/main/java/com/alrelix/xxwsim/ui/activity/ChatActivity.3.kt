package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.CallbackSFValue
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.PermissionManager
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity
import com.alrelix.xxwsim.manager.VideoCallManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.RandomUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ChatActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener,
    EncryptProgressListener, MyItemFileHandle, SendErrorListener,
    ChatMessageAdapter.OnRecyclerViewYValueCheckListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var lm: LinearLayoutManager
    private lateinit var editContent: EditText
    private lateinit var colEditContent: ViewGroup
    private lateinit var layoutVoice: ViewGroup
    private lateinit var imgMicOrKeyboard: ImageView
    private lateinit var rowMore: LinearLayout
    private lateinit var imgMore: ImageView
    private lateinit var tv_move_encryption: TextView
    private lateinit var iv_move_encryption: ImageView
    private lateinit var imgBurnAfterRead: ImageView
    private lateinit var txtBurnAfterRead: TextView
    private lateinit var imgEncryptionStatusOn: ImageView
    private lateinit var imgEncryptionStatusOnForVoice: ImageView
    private lateinit var imgBurnStatusOn: ImageView
    private var isBurnAfterReadMode = false
    private var adapter:ChatMessageAdapter? = null
    private var chatMessageList: MutableList<MessageBean> = ArrayList()
    private var id: String = ""
    private lateinit var mContext: Context
    var name: String = ""
    private lateinit var view: View
    private var position = 0
    private  var isFriendCustomerServicePerson=false

    private fun initRecyclerView() {
        lm = LinearLayoutManager(this)
        // stackFromEnd anchors the list to the bottom, so a short conversation sits just above the
        // input area.
        lm.stackFromEnd = true
        recyclerView.layoutManager = lm
        recyclerView.itemAnimator = DefaultItemAnimator()
        refreshAdapter(false)
    }

    /**
     * The previous adapter is released before a new one is built over the same chatMessageList.
     * All three listeners must be rebound on every rebuild.
     */
    private fun refreshAdapter(scroolToBottom : Boolean) {
        //销毁原adapter
        if (adapter != null) {
            adapter!!.release()
        }

        //创建新adapter
        adapter = ChatMessageAdapter(mContext, chatMessageList, isFriendCustomerServicePerson)
        //为adapter绑定点击事件监听者
        adapter!!.setSendErrorListener(this)
        adapter!!.setMyItemFileHandle(this)
        adapter!!.setOnRecyclerViewYValueCheckListener(this)
        recyclerView.adapter = adapter

        if (scroolToBottom) {
            lm.scrollToPosition(adapter!!.itemCount - 1)
        }
    }

    private fun switchMicAndKeyboard() {
        // A GONE voice layout means keyboard mode is active, so this branch switches towards
        // voice. The more-row is closed and the soft keyboard hidden.
        if (layoutVoice.visibility == View.GONE) {
            checkMIN()
            if (rowMore.visibility == View.VISIBLE) {
                rowMore.visibility = View.GONE
            }
            hiedInput(imgMicOrKeyboard)
        } else {
            switchToKeyboardMode()
        }
    }

    private fun switchToKeyboardMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_mic_new)
        colEditContent.visibility = View.VISIBLE
        layoutVoice.visibility = View.GONE
    }

    private fun switchToMicMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_keyboard)
        colEditContent.visibility = View.GONE
        layoutVoice.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgMicOrKeyboard -> switchMicAndKeyboard()
            R.id.imgMore -> {
                // This toggles the more-row. Opening it also forces keyboard mode through
                // showRowMore.
                showRowMore(rowMore.visibility != View.VISIBLE)
                hiedInput(imgMore)
            }

            R.id.layoutChatVideoCall -> VideoCallManager.selectVideoOrOnlyAudioCall(this, id)

            R.id.layoutBurnAfterRead -> switchBurnAfterReadMode()

            R.id.layoutSendImg -> {
                // Burn-after-read mode blocks sending images and files before any picker is
                // opened.
                if (isBurnAfterReadMode) {
                    U.toast("阅后即焚暂不支持发送图片")
                    return
                }
                selectFileAndSend(true)
            }

            R.id.layoutSendFile -> {
                if (isBurnAfterReadMode) {
                    U.toast("阅后即焚暂不支持发送文件")
                    return
                }
                selectFileAndSend(false)
            }

            R.id.layoutCapture -> takePhoto()
            R.id.btn_send -> {
                val s: String = editContent.text.toString()
                // Only a truly empty string is rejected; whitespace-only text still gets sent.
                if (s.isEmpty()) {
                    showMsg("消息不能为空")
                    return
                }

                //新建消息Bean
                val messageBean = MessageBean()
                messageBean.fromId = MyApplication.userBean.userId.toString()
                messageBean.fromName = MyApplication.userBean.nickName
                messageBean.chatId = id
                messageBean.clientName = name
                messageBean.type = "0"
                messageBean.messageType = "0"
                val timestamp = DateUtil.getTimestamp()
                messageBean.timestamp = timestamp
                val encodeMsg = s.toByteArray()
                messageBean.content = encodeMsg
                // The limit is 10 * 1024 = 10240 bytes of encoded text, not characters.
                // toByteArray() uses UTF-8, so a message of 3-byte Chinese characters is capped at
                // about 3413 characters. On rejection the input box keeps its text.
                if (messageBean.content.size > 10 * 1024) {
                    showMsg("输入的文字过长，无法发送")
                    return
                }
                //消息去重标识：较小ID&较大ID + 发送者ID&时间戳
                val numOne = if (messageBean.fromId.toInt() > id.toInt()) id else messageBean.fromId
                val numTwo = if (messageBean.fromId.toInt() > id.toInt()) messageBean.fromId else id
                val appMessId = "$numOne&$numTwo" + messageBean.fromId + "&" + messageBean.timestamp
                messageBean.appMessId = appMessId
                // The encryption flag is read from the cached conversation at position, so
                // position must be a valid index into conversationBeanList.
                if (DataCacheUtil.getInstance().conversationBeanList[position].encryptionState) {
                    messageBean.encryptionType = 1
                } else {
                    messageBean.encryptionType = 0
                }

                if (isBurnAfterReadMode) {
                    // When burn mode is off, burnAfterReadType is left at the MessageBean default.
                    messageBean.burnAfterReadType = 1
                }

                LogUtil.e("是否开启加密=" + DataCacheUtil.getInstance().conversationBeanList[position].encryptionState)
                LogUtil.e("content=" + messageBean.content.size)
                val socketBean = SocketMsgBean("2", messageBean)
                // content holds the raw bytes for transport, and decodeText keeps the plain text,
                // presumably for local display.
                messageBean.decodeText = s
                //post消息到EventBus订阅者
                EventBus.getDefault().post(socketBean)
                // The input is cleared only after the post, so every early return above leaves the
                // typed text in place.
                editContent.setText("")
            }
        }
    }

    private fun takePhoto() {
        //权限判定
        PermissionManager.getPermissionWithHint("获取权限：访问摄像头",
            "拍摄功能需要获取摄像头权限",
            {
                val file = File(
                    cacheDir,
                    "tempInput"
                )
                // The tempInput directory under cacheDir is created on demand. If creation fails,
                // the capture is abandoned with a toast.
                if (!file.exists()) {
                    val mkdirs = file.mkdirs()
                    if (!mkdirs) {
                        U.toast("拍摄保存目录不可用，拍摄失败")
                        return@getPermissionWithHint
                    }
                }
                val photoFile = File(file, RandomUtils.getRandomImgName("jpg"))
                // The authority must equal the FileProvider authority declared for this package,
                // or getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.takePhoto(
                    this,
                    uri,
                    object : CallbackSFValue<Uri> {
                        override fun onSuccess(value: Uri) {
                        }

                        override fun onFail(msg: String) {
                        }
                    }
                )
            },
            {
                // 提示用户前往系统设置手动授予摄像头权限
                val commonDialog: CommonDialog = CommonDialog.init(
                    getContext(),
                    "未授权",
                    "未获得摄像头权限，无法使用拍摄功能，需要前往系统权限管理获取授权"
                )
                commonDialog.setConfirmText("前往").setBtnConfirmClickListener {
                    //去设置页面
                    PageUtils.gotoCurrentAppInfoPage()
                }.show()
            },
            Manifest.permission.CAMERA
        )
    }

    //阅后即焚
    private fun switchBurnAfterReadMode() {
        // The target state (!isBurnAfterReadMode) is passed to the check. The flag itself is
        // flipped only inside the callback, together with the matching icon, text colour and
        // status badge.
        VipManager.vipCheck(!isBurnAfterReadMode, "READ_AND_BURN", {
            isBurnAfterReadMode = !isBurnAfterReadMode
            if (isBurnAfterReadMode) {
                imgBurnAfterRead.setImageResource(R.mipmap.icon_burn_after_read_on)
                txtBurnAfterRead.setTextColor(
                    getColor(R.color.chatMenuTextTurnOn)
                )
                imgBurnStatusOn.visibility = View.VISIBLE
            } else {
                imgBurnAfterRead.setImageResource(R.mipmap.icon_burn_after_read_off)
                txtBurnAfterRead.setTextColor(
                    getColor(R.color.chatMenuText)
                )
                imgBurnStatusOn.visibility = View.GONE
            }
        })
    }

    /**
     * This only updates the menu label, icon and badges. The conversation's encryptionState, which
     * decides encryptionType on send, is not touched here.
     */
    fun switchEncryptionMode(startMode: Boolean) {
        //显示加减密状态
        if (startMode) {
            tv_move_encryption.text = "关闭密聊"
            iv_move_encryption.setImageResource(R.mipmap.icon_chat_encryption_new2)
            tv_move_encryption.setTextColor(getColor(R.color.chatMenuTextTurnOn))
            imgEncryptionStatusOn.visibility = View.VISIBLE
            imgEncryptionStatusOnForVoice.visibility = View.VISIBLE
        } else {
            tv_move_encryption.text = "开启密聊"
            iv_move_encryption.setImageResource(R.mipmap.icon_chat_encryption_new)
            tv_move_encryption.setTextColor(getColor(R.color.chatMenuText))
            imgEncryptionStatusOn.visibility = View.GONE
            imgEncryptionStatusOnForVoice.visibility = View.GONE
        }
    }


    private fun showRowMore(show: Boolean) {
        if (show) {
            rowMore.visibility = View.VISIBLE
            switchToKeyboardMode()

        } else {
            rowMore.visibility = View.GONE
        }
    }
}
