/*
 * Binds one chat conversation's message list to a RecyclerView. For each message it picks the
 * shared two-sided layout, one of two call layouts, or a hidden empty row, then fills in sender
 * side, send status, text, file, voice, image or call content, the encryption tint and the
 * burn-after-read marks. Every bind reads adapter-wide state: the select-mode flag, a running
 * selected count, the open long-press popup and the one tracked voice animation. Long presses open
 * a menu that starts multiple selection or asks the hosting ChatActivity to delete, and file taps
 * go to the MyItemFileHandle the host sets. Burn updates arrive through updateBurnRemainingSecond,
 * which edits the list and notifies rows, while deletions also edit DataCacheUtil's conversation
 * caches and the message database.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.listener.MyItemFileHandle;
import com.alrelix.xxwsim.listener.SendErrorListener;
import com.alrelix.xxwsim.manager.BurnAfterReadManager;
import com.alrelix.xxwsim.manager.MsgManager;
import com.alrelix.xxwsim.manager.SecrecyFolderManager;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.adapter.sub.MsgViewHolder4AudioVideoCall;
import com.alrelix.xxwsim.ui.view.layout.InterceptLinearLayout;
import com.alrelix.xxwsim.ui.widget.popup.CommonPopup;
import com.alrelix.xxwsim.ui.widget.popup.PopupForChatMsg;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.MsgUtils;
import com.alrelix.xxwsim.util.app.U;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Menu actions and checkbox changes cast context to ChatActivity, so the adapter must be built
 * with that activity as its context.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True while multiple-select mode is on. Every bind reads it to show the checkboxes, to make a
     * row tap flip the checkbox, and as the value passed to setInterceptTouchEvent on the row
     * layouts.
     */
    public boolean showCheckBoxTag = false;
    /**
     * 0 is the hidden empty row, 1 the shared layout for message types "0", "1" and "3" to "11",
     * and 2 and 3 the call layouts for own and friend messages.
     */
    private static final int VIEW_TYPE_UNKNOWN = 0;
    private static final int VIEW_TYPE_OLD_ALL = 1;
    private static final int VIEW_TYPE_AUDIO_VIDEO_CALL_SELF = 2;
    private static final int VIEW_TYPE_AUDIO_VIDEO_CALL_FRIEND = 3;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            VIEW_TYPE_UNKNOWN,
            VIEW_TYPE_OLD_ALL,
            VIEW_TYPE_AUDIO_VIDEO_CALL_SELF,
            VIEW_TYPE_AUDIO_VIDEO_CALL_FRIEND,
    })
    private @interface ViewType {}
    /**
     * The caller's list is stored as given, not copied, so edits made here and by the caller act
     * on the same list.
     */
    List<MessageBean> mChatMessageList;
    LayoutInflater inflater;
    Context context;
    MyItemFileHandle myItemFileHandle;
    private SendErrorListener sendErrorListener;
    /**
     * Count of checked boxes during multiple select. It is set to 1 when the mode starts, moves by
     * one on each checkbox change and is sent to ChatActivity after every change.
     */
    private int selectedCount;
    /**
     * Only set by release() and read by isRelease().
     */
    private boolean release;
    /**
     * Popup opened by the latest long press, kept so that a menu action or the host can dismiss
     * it.
     */
    private CommonPopup chatMsgMenuPopup;
    /**
     * The single voice animation being tracked. Before another row's animation starts, this one is
     * stopped, so at most one tracked animation runs at a time.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Passed unchanged to every message menu popup.
     */
    private final boolean isFriendCustomerServicePerson;

    public ChatMessageAdapter(Context ctx, List<MessageBean> mChatMessage, boolean isFriendCustomerServicePerson) {
        this.mChatMessageList = mChatMessage;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.isFriendCustomerServicePerson = isFriendCustomerServicePerson;
    }

    /**
     * Receives play, decode, download and image-open requests from row taps. It should be set
     * before rows can be tapped.
     */
    public void setMyItemFileHandle(MyItemFileHandle myItemFileHandle) {
        this.myItemFileHandle = myItemFileHandle;
    }

    /**
     * Receives the position and message when a failed own message is tapped. While it is null,
     * that tap does nothing.
     */
    public void setSendErrorListener(SendErrorListener listener) {
        this.sendErrorListener = listener;
    }

    @Override
    public int getItemCount() {
        return mChatMessageList.size();
    }

    /**
     * getItemViewType treats a null result here as an unknown row.
     */
    public MessageBean getItem(int position) {
        return ListUtils.get(mChatMessageList, position);
    }

    /**
     * Flips showCheckBoxTag rather than setting it. Every message takes the new flag as its show
     * tag and loses its selection, then the long-pressed message is marked and the count restarts
     * at 1. The full refresh rebinds every row, and each bind detaches the checkbox listener
     * before calling setChecked, so marking this message does not raise the count a second time.
     */
    private void startMultipleSelectMode(MessageBean dradLongMessage) {
        showCheckBoxTag = !showCheckBoxTag;
        ((ChatActivity) context).showMsgMultipleSelectMode(true);
        for (int i = 0; i < mChatMessageList.size(); i++) {
            mChatMessageList.get(i).setSelectShowTag(showCheckBoxTag);
            mChatMessageList.get(i).setSelectTag(false);
        }
        dradLongMessage.setSelectTag(true);
        selectedCount = 1;
        notifyDataSetChanged();
    }

    /**
     * Turns checkbox display off but leaves each message's select tag as it was. hideCheckBox is
     * the method that clears the tags.
     */
    public void stopMultipleSelectMode() {
        showCheckBoxTag = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the show and select tags on every message. It changes neither showCheckBoxTag nor
     * selectedCount.
     */
    public void hideCheckBox() {
        for (int i = 0; i < mChatMessageList.size(); i++) {
            mChatMessageList.get(i).setSelectShowTag(false);
            mChatMessageList.get(i).setSelectTag(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The reference is nulled after dismissing, so a second call does nothing.
     */
    public void hideChatMsgMenuPopup() {
        if (chatMsgMenuPopup != null) {
            chatMsgMenuPopup.dismiss();
            chatMsgMenuPopup = null;
        }
    }

    /**
     * Maps the string message type to a layout. Types "0", "1" and "3" to "11" share the old
     * layout, and "15" picks the own or friend call layout by sender. Anything else, including
     * "2", a null item or a null type, becomes the hidden empty row. For example, type "15" from a
     * friend gives 3, and type "12" gives 0.
     */
    @ViewType
    @Override
    public int getItemViewType(int position) {
        MessageBean item = getItem(position);
        if (item == null || item.getMessageType() == null) {
            return VIEW_TYPE_UNKNOWN;
        }

        boolean isMsgMine = MsgUtils.isMsgMine(item);
        String messageType = item.getMessageType();
        switch (messageType) {
            case "0":
            case "1":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return VIEW_TYPE_OLD_ALL;
            case "15":
                return isMsgMine ? VIEW_TYPE_AUDIO_VIDEO_CALL_SELF : VIEW_TYPE_AUDIO_VIDEO_CALL_FRIEND;
            default:
                break;
        }

        return VIEW_TYPE_UNKNOWN;
    }

    /**
     * Unknown types inflate view_empty and set it GONE, so those messages take up no space. The
     * anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @ViewType int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case VIEW_TYPE_OLD_ALL:
                view = inflater.inflate(R.layout.item_chat_message_list, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
            case VIEW_TYPE_AUDIO_VIDEO_CALL_FRIEND:
                viewHolder = new MsgViewHolder4AudioVideoCall(inflater, R.layout.item_msg_list_audio_video_call_friend, parent);
                break;
            case VIEW_TYPE_AUDIO_VIDEO_CALL_SELF:
                viewHolder = new MsgViewHolder4AudioVideoCall(inflater, R.layout.item_msg_list_audio_video_call_self, parent);
                break;
            case VIEW_TYPE_UNKNOWN:
            default:
                view = inflater.inflate(R.layout.view_empty, parent, false);
                view.setVisibility(View.GONE);
                viewHolder = new RecyclerView.ViewHolder(view) {};
                break;
        }

        return viewHolder;
    }

    /**
     * The view type is worked out again from the position. The instanceof checks skip binding when
     * the holder class does not match that type, and the empty row gets no binding at all.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_OLD_ALL:
                if (holder instanceof MyViewHolder) {
                    onBindViewHolder4OldAll((MyViewHolder) holder, position);
                }
                break;
            case VIEW_TYPE_AUDIO_VIDEO_CALL_SELF:
            case VIEW_TYPE_AUDIO_VIDEO_CALL_FRIEND:
                if (holder instanceof MsgViewHolder4AudioVideoCall) {
                    onBindViewHolder4AudioVideoCall((MsgViewHolder4AudioVideoCall) holder, position);
                }
                break;
        }
    }

    /**
     * Fills the shared two-sided layout. The sender decides whether the right (own) or left
     * (friend) half shows, and within that half the message type picks text, file card, voice bar
     * or image. Rows are recycled, so listeners and visibilities are set again on every bind.
     * Long-press menus, checkboxes, encryption tint and the burn icon are set before the
     * side-specific content.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void onBindViewHolder4OldAll(MyViewHolder holder, int position) {
        // A missing item returns early and leaves whatever the recycled row showed last.
        MessageBean mChatMessage = U.get(mChatMessageList, position);
        if (mChatMessage == null) {
            return;
        }
        LogUtil.v("getContent.length = " + mChatMessage);
        mChatMessage.getDecodeText();
        // This time string is used for whichever side is shown.
        String timeStr = formatTime(mChatMessage.getTimestamp());
        String fileSizeStr;
        LogUtil.v(mChatMessage.getFromId() + "," + MyApplication.userBean.getUserId());
        /* 绑定消息事件监听器 */
        @SuppressLint("NonConstantResourceId") OnClickListener msgMenuClickListener = view -> {
            int clickId = view.getId();
            if (clickId == R.id.layoutMultipleSelect) {
                startMultipleSelectMode(mChatMessage);
            } else if (clickId == R.id.layoutLocalDel) {
                ((ChatActivity) context).delMsgConfirm(true, mChatMessage);
            } else if (clickId == R.id.layoutBothDel) {
                ((ChatActivity) context).delMsgConfirm(false, mChatMessage);
            }
            hideChatMsgMenuPopup();
        };

        // Outside select mode the listener is removed, so a recycled row stops flipping its
        // checkbox. In select mode a tap anywhere on the half flips the checkbox, which then runs
        // the count listener set further down.
        if (!showCheckBoxTag) {
            holder.lin_left.setOnClickListener(null);
        } else {
            holder.lin_left.setOnClickListener(l -> holder.cb_left.setChecked(!(holder.cb_left.isChecked())));
        }
        holder.lin_left.setInterceptTouchEvent(showCheckBoxTag);

        if (!showCheckBoxTag) {
            holder.lin_right.setOnClickListener(null);
        } else {
            holder.lin_right.setOnClickListener(l -> holder.cb_right.setChecked(!(holder.cb_right.isChecked())));
        }
        holder.lin_right.setInterceptTouchEvent(showCheckBoxTag);

        // Each content view gets its own long-press menu. The string is a fixed code handed to the
        // popup, here "1" for the image view, "3" file, "4" voice and "0" text, including type "5"
        // text. The boolean is true for the left, friend half. Haptic feedback is switched off on
        // each view.
        holder.lin_ImgLeft.setHapticFeedbackEnabled(false);
        holder.lin_ImgLeft.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_ImgLeft,
                    "1", true, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });

        holder.lin_ImgRight.setHapticFeedbackEnabled(false);
        holder.lin_ImgRight.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_ImgRight,
                    "1", false, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });

        holder.lin_FileLeft.setHapticFeedbackEnabled(false);
        holder.lin_FileLeft.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_FileLeft,
                    "3", true, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });
        holder.lin_FileRight.setHapticFeedbackEnabled(false);
        holder.lin_FileRight.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_FileRight,
                    "3", false, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });

        holder.lin_speechLeft.setHapticFeedbackEnabled(false);
        holder.lin_speechLeft.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_speechLeft,
                    "4", true, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });
        holder.lin_speechRight.setHapticFeedbackEnabled(false);
        holder.lin_speechRight.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.lin_speechRight,
                    "4", false, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });

        holder.tv_contentLeft.setHapticFeedbackEnabled(false);
        holder.tv_contentLeft.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.tv_contentLeft,
                    "0", true, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });
        holder.tv_contentRight.setHapticFeedbackEnabled(false);
        holder.tv_contentRight.setOnLongClickListener(v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, holder.tv_contentRight,
                    "0", false, getRecyclerViewYValue(), msgMenuClickListener, isFriendCustomerServicePerson);
            return true;
        });

        // The sender side picks which half gets the tint and which burn icon is used. A non-zero
        // encryption type tints the row, and burn type 1 shows the icon while any other value
        // hides it.
        boolean isMsgMine = MsgUtils.isMsgMine(mChatMessage);
        boolean isEncrypted = mChatMessage.getEncryptionType() != 0;
        ViewGroup container = isMsgMine ? holder.lin_right : holder.lin_left;
        container.setBackgroundColor(isEncrypted ? context.getColor(R.color.encryptionMsgRowBg) : Color.TRANSPARENT);
        LogUtil.v("isMsgMine: " + isMsgMine + ", isEncrypted: " + isEncrypted);
        int burnAfterReadType = mChatMessage.getBurnAfterReadType();
        ImageView imgBurn = isMsgMine ? holder.imgBurnForMsgRight : holder.imgBurnForMsgLeft;
        imgBurn.setVisibility(burnAfterReadType == 1 ? View.VISIBLE : View.GONE);

        /*
         * 如果是自己的消息
         * */
        if (isMsgMine) {
            // 关闭朋友发来的消息提示
            holder.txtFriendMsgExtraHint.setVisibility(View.GONE);
            // Only the right half shows for own messages.
            holder.lin_left.setVisibility(View.GONE);
            holder.lin_right.setVisibility(View.VISIBLE);
            holder.tv_sendtimeRight.setText(timeStr);
            /* 拿到userId拿到用户信息并设置 */
            ImageViewUtils.setAvatar(context, holder.jmui_avatar_ivRight, MyApplication.userBean.getAvatar(), MyApplication.userBean.getSex());
            //显示自己消息的提示
            String selfMsgExtraHint = MapUtils.get(mChatMessage.getExtra(), "selfMsgExtraHint", "");
            if (U.notEmpty(selfMsgExtraHint)) {
                holder.txtSelfMsgExtraHint.setText(selfMsgExtraHint);
                holder.txtSelfMsgExtraHint.setVisibility(View.VISIBLE);
            } else {
                holder.txtSelfMsgExtraHint.setVisibility(View.GONE);
            }
            //发送状态的获取以及内容展示
            int sendState = mChatMessage.getSendState();
            LogUtil.v("右 getSendState=" + sendState);
            if (sendState == 2) {//已发送
                holder.tv_isReadRight.setText("已发送");
            } else if (sendState == -1 || sendState == -2) {//发送失败
                holder.tv_isReadRight.setText("发送失败");
                // This is set after the select-mode listener above, so on a failed message a tap
                // on the half calls sendErrorListener even in select mode. Rows that have not
                // failed had this listener replaced earlier in the same bind.
                holder.lin_right.setOnClickListener(v -> {
                    if (sendErrorListener != null) {
                        sendErrorListener.restartMsg(position, mChatMessage);
                    }
                });
            } else {//发送中
                holder.tv_isReadRight.setText("发送中");
            }

            /*
             * 设置选择框checkbox默认选择状态
             * */
            //  判断是否展示选择框
            if (showCheckBoxTag) {
                holder.lin_right_cb.setVisibility(View.VISIBLE);
            } else {
                holder.lin_right_cb.setVisibility(View.GONE);
            }
            // The listener is removed before setChecked, so restoring the saved state on a
            // recycled row does not move selectedCount. The new listener then keeps the count and
            // the message's select tag in step with the user's taps.
            holder.cb_right.setOnCheckedChangeListener(null);
            holder.cb_right.setChecked(mChatMessage.isSelectTag());
            holder.cb_right.setOnCheckedChangeListener((buttonView, isChecked) -> {
                selectedCount += isChecked? 1 : -1;
                ((ChatActivity) context).updateSelectedCount(selectedCount);
                mChatMessage.setSelectTag(isChecked);
            });
            // Decoded local path, shared by the file, voice and encrypted-image taps below. Null
            // or empty means there is no local copy to play.
            String filePath = mChatMessage.getLocalFileDecodeUrl();
            //消息类型判断
            if (mChatMessage.getMessageType().equals("0") || mChatMessage.getMessageType().equals("5")) {
                holder.tv_contentRight.setVisibility(View.VISIBLE);
                holder.lin_FileRight.setVisibility(View.GONE);
                holder.lin_speechRight.setVisibility(View.GONE);
                holder.lin_ImgRight.setVisibility(View.GONE);
                LogUtil.v("getEncryptionType" + mChatMessage.getEncryptionType());
                if (mChatMessage.isDecodeState()){//说明该为加密消息 加密了就在内层判断是否需要解密
                    holder.tv_contentRight.setText(MsgManager.getDecodeText(mChatMessage));
                }else if (mChatMessage.getEncryptionType() == 0) { //加密类型为0则为非加密消息
                    try {
                        //获取消息内容，
                        LogUtil.v("getContent" + mChatMessage.getContent());
                        //获取消息内容字节数组长度
                        LogUtil.v("getContent.length=" + mChatMessage.getContent().length);
                        //以utf-8方式获取字节数组内容
                        LogUtil.v("StringConvertUtil.getContent" + StringConvertUtil.getStrUTF8(mChatMessage.getContent()));
                        LogUtil.v("StringConvertUtil.getContent" + new String(mChatMessage.getContent(), StandardCharsets.UTF_8));
                        if (mChatMessage.getDecodeText() != null && mChatMessage.getDecodeText().length() != 0) {
                            LogUtil.v("getDecodeText!=null");
                            holder.tv_contentRight.setText(mChatMessage.getDecodeText());
                        } else {
                            LogUtil.v("getDecodeText==null");
                            holder.tv_contentRight.setText(new String(mChatMessage.getContent(), StandardCharsets.UTF_8));  //自己发送的消息 也显示解析后的内容
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(e);
                    }
                } else {
                    //说明该为加密消息
                    holder.tv_contentRight.setText("加密消息");
                }

            } else if (mChatMessage.getMessageType().equals("3")) {
                // Plain and encrypted files get different icons.
                if (mChatMessage.getEncryptionType() == 0)
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file2);
                else
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file);

                holder.tv_contentRight.setVisibility(View.GONE);
                holder.lin_FileRight.setVisibility(View.VISIBLE);
                holder.lin_speechRight.setVisibility(View.GONE);
                holder.lin_ImgRight.setVisibility(View.GONE);
                LogUtil.v("mChatMessage.getFileSize()=" + mChatMessage.getFileSize());
                holder.tv_fileRight.setText("" + mChatMessage.getFileName());
                // Size label in binary units with three decimals: bytes below 1024, then KB, MB
                // and GB. For example, 1536 gives 1.5 and prints as "1.500KB" in a locale whose
                // decimal mark is a point, since String.format uses the default locale.
                if (mChatMessage.getFileSize() < 1024) {
                    fileSizeStr = mChatMessage.getFileSize() + "B";
                } else if (mChatMessage.getFileSize() >= 1024 && mChatMessage.getFileSize() < 1024 * 1024) {
                    fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0) + "KB";
                } else if (mChatMessage.getFileSize() >= 1024 * 1024 && mChatMessage.getFileSize() < 1024 * 1024 * 1024) {
                    fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0) + "MB";
                } else if (mChatMessage.getFileSize() >= 1024 * 1024 * 1024) {
                    fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0 / 1024.0) + "GB";
                } else {
                    fileSizeStr = "";
                }
                holder.tv_fileSizeRight.setText(fileSizeStr);
                // The secrecy check may handle the tap itself and end it. Otherwise a decoded path
                // is played through myItemFileHandle. With no decoded path, the lost-file toast
                // shows only when the local file URL is also empty, so a file that is local but
                // not decoded does nothing here.
                holder.lin_FileRight.setOnClickListener(v -> {
                    if (SecrecyFolderManager.isSecrecyFileAutoHandle(context, mChatMessage))
                        return;
                    LogUtil.v("lin_FileRight");
                    if (U.notEmpty(filePath)) {//是否下载
                        myItemFileHandle.mediaPlayFile(filePath, mChatMessage.getFileName(), mChatMessage.getMessageType(), mChatMessage, position);
                    } else if (!U.notEmpty(mChatMessage.getLocalFileUrl())) {
                        Toast.makeText(context, "文件丢失", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (mChatMessage.getMessageType().equals("4")) {
                LogUtil.v("Right.type=4");
                holder.tv_contentRight.setVisibility(View.GONE);
                holder.lin_FileRight.setVisibility(View.GONE);
                holder.lin_speechRight.setVisibility(View.VISIBLE);
                holder.lin_ImgRight.setVisibility(View.GONE);
                holder.tv_speechRight.setText("语音消息 " + (double) (mChatMessage.getFileSize() / 1000) + "s");

                // Any play status other than 0 and 100 sets the animated drawable and starts it,
                // stopping the tracked animation first. A status of 0 or 100 stops the tracked
                // animation, which may belong to a different row.
                if (mChatMessage.getPlayMp3Status() != 0 && mChatMessage.getPlayMp3Status() != 100) {
                    holder.iv_speechRight.setImageResource(R.drawable.anim_play);
                    if (mAnimationDrawable != null) {
                        LogUtil.v("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                    }
                    // The cast holds because anim_play was just set as this view's drawable. From
                    // here on, the field tracks this row's animation.
                    mAnimationDrawable = (AnimationDrawable) holder.iv_speechRight.getDrawable();
                    mAnimationDrawable.start();
                } else {
                    LogUtil.v("停止动画");
                    if (mAnimationDrawable != null) {
                        LogUtil.v("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                        holder.iv_speechRight.clearAnimation();
                    }
                }

                holder.lin_speechRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path must be longer than one character to play. Otherwise the
                        // voice-lost toast shows.
                        if (filePath != null && filePath.length() > 1) {
                            myItemFileHandle.mediaPlayFile(filePath, mChatMessage.getFileName(), mChatMessage.getMessageType(), mChatMessage, position);
                        } else {
                            Toast.makeText(context, "语音丢失", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (mChatMessage.getMessageType().equals("1")) {
                // Plain images display inline. Encrypted ones fall back to the file card, so a tap
                // plays the decoded file path instead.
                if (mChatMessage.getEncryptionType() == 0) {//判断是否加密
                    holder.tv_contentRight.setVisibility(View.GONE);
                    holder.lin_FileRight.setVisibility(View.GONE);
                    holder.lin_speechRight.setVisibility(View.GONE);
                    holder.lin_ImgRight.setVisibility(View.VISIBLE);
                    // Prefers the decoded local file and falls back to the remote URL. A failed
                    // load shows the error image.
                    if (filePath != null && filePath.length() > 0) {
                        Glide.with(context).load(filePath).error(R.mipmap.icon_img_error).into(holder.iv_ImgRight);
                    } else {
                        Glide.with(context).load(mChatMessage.getFileUrl()).error(R.mipmap.icon_img_error).into(holder.iv_ImgRight);
                    }
                    holder.lin_ImgRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.v("lin_ImgRight");
                            // Opening always uses the remote URL. This tap passes 1, while the
                            // friend-side image tap passes 0.
                            if (mChatMessage.getFileUrl() != null) {
                                myItemFileHandle.openImg(mChatMessage.getFileUrl(), 1, mChatMessage.getFileName());
                            } else
                                Toast.makeText(context, "文件丢失", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file);
                    holder.tv_contentRight.setVisibility(View.GONE);
                    holder.lin_FileRight.setVisibility(View.VISIBLE);
                    holder.lin_speechRight.setVisibility(View.GONE);
                    holder.lin_ImgRight.setVisibility(View.GONE);
                    LogUtil.v("mChatMessage.getFileSize()=" + mChatMessage.getFileSize());
                    holder.tv_fileRight.setText("" + mChatMessage.getFileName());
                    // Same size label rule as for own files.
                    if (mChatMessage.getFileSize() < 1024) {
                        fileSizeStr = mChatMessage.getFileSize() + "B";
                    } else if (mChatMessage.getFileSize() >= 1024 && mChatMessage.getFileSize() < 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0) + "KB";
                    } else if (mChatMessage.getFileSize() >= 1024 * 1024 && mChatMessage.getFileSize() < 1024 * 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0) + "MB";
                    } else if (mChatMessage.getFileSize() >= 1024 * 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0 / 1024.0) + "GB";
                    } else {
                        fileSizeStr = "";
                    }
                    holder.tv_fileSizeRight.setText(fileSizeStr);
                    holder.lin_FileRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.v("lin_FileRight");
                            if (filePath != null && filePath.length() > 1) {
                                myItemFileHandle.mediaPlayFile(filePath, mChatMessage.getFileName(), mChatMessage.getMessageType(), mChatMessage, position);
                            } else
                                Toast.makeText(context, "文件丢失", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        } else {
            /*
            * 如果是朋友消息
            * */
            /* 关闭自己消息的提示 */
            holder.txtSelfMsgExtraHint.setVisibility(View.GONE);
            // The friend half starts with only the text view visible, and each type branch below
            // turns on its own view.
            holder.lin_left.setVisibility(View.VISIBLE);
            holder.lin_right.setVisibility(View.GONE);
            holder.lin_speechLeft.setVisibility(View.GONE);
            holder.lin_FileLeft.setVisibility(View.GONE);
            holder.lin_ImgLeft.setVisibility(View.GONE);
            holder.tv_sendtimeLeft.setText(timeStr);
            holder.tv_contentLeft.setVisibility(View.VISIBLE);
            // Removes any burn tap that setBurnForReceiverTextView left on this recycled view.
            holder.tv_contentLeft.setOnClickListener(null);//清除点击监听

            //显示朋友消息的提示
            String friendMsgExtraHint = MapUtils.get(mChatMessage.getExtra(), "friendMsgExtraHint", "");
            if (U.notEmpty(friendMsgExtraHint)) {
                holder.txtFriendMsgExtraHint.setText(friendMsgExtraHint);
                holder.txtFriendMsgExtraHint.setVisibility(View.VISIBLE);
            } else {
                holder.txtFriendMsgExtraHint.setVisibility(View.GONE);
            }

            /* 根据id在缓存中找到指定的朋友 */
            int index = DataCacheUtil.getInstance().getFriend(mChatMessage.getFromId());
            if(index != -1) {
                // 拿到和那个朋友
                FriendBean friend = DataCacheUtil.getInstance().getConversationBeanList().get(index).getFriend();
                // 设置头像
                ImageViewUtils.setAvatar(context, holder.jmui_avatar_ivLeft, friend.getAvatar(), friend.getSex());
            }
            //  判断是否展示选择框
            if (showCheckBoxTag) {
                holder.lin_left_cb.setVisibility(View.VISIBLE);
            } else {
                holder.lin_left_cb.setVisibility(View.GONE);
            }
            // As on the own side, the listener is detached before the saved check state is
            // restored.
            holder.cb_left.setOnCheckedChangeListener(null);
            holder.cb_left.setChecked(mChatMessage.isSelectTag());
            holder.cb_left.setOnCheckedChangeListener((buttonView, isChecked) -> {
                selectedCount += isChecked? 1 : -1;
                ((ChatActivity) context).updateSelectedCount(selectedCount);
                mChatMessage.setSelectTag(isChecked);
            });

            /*
             * 设置该在该状态显示信息内容
             * */
            if (burnAfterReadType == 2) {
                if (mChatMessage.burnRemainingSecond > 0) {
                    holder.txtBurnCountDown.setVisibility(View.VISIBLE);
                    holder.txtBurnCountDown.setText(mChatMessage.burnRemainingSecond+"");
                    updateAdapterForBurn(position, mChatMessage, holder.txtBurnCountDown);
                } else {
                    //阅后即焚消息已经倒计时完
                    holder.lin_left.setVisibility(View.GONE);
                }

            } else {
                holder.txtBurnCountDown.setVisibility(View.GONE);
            }
            // Non-text types: "3" is the file card, "4" the voice bar and "1" the image. Any other
            // type in the old layout keeps only the text view from the reset above.
            if (!mChatMessage.getMessageType().equals("0") && !mChatMessage.getMessageType().equals("5")) {
                if (mChatMessage.getMessageType().equals("3")) {
                    if (mChatMessage.getEncryptionType() == 0)
                        holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file2);
                    else
                        holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file);

                    holder.tv_contentLeft.setVisibility(View.GONE);
                    holder.lin_speechLeft.setVisibility(View.GONE);
                    holder.lin_ImgLeft.setVisibility(View.GONE);
                    holder.lin_FileLeft.setVisibility(View.VISIBLE);

                    LogUtil.v("mChatMessage.getFileSize()=" + mChatMessage.getFileSize());
                    holder.tv_fileLeft.setText("" + mChatMessage.getFileName());
                    // Same size label rule as for own files.
                    if (mChatMessage.getFileSize() < 1024) {
                        fileSizeStr = mChatMessage.getFileSize() + "B";
                    } else if (mChatMessage.getFileSize() >= 1024 && mChatMessage.getFileSize() < 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0) + "KB";
                    } else if (mChatMessage.getFileSize() >= 1024 * 1024 && mChatMessage.getFileSize() < 1024 * 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0) + "MB";
                    } else if (mChatMessage.getFileSize() >= 1024 * 1024 * 1024) {
                        fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0 / 1024.0) + "GB";
                    } else {
                        fileSizeStr = "";
                    }
                    holder.tv_fileSizeLeft.setText(fileSizeStr);
                    // Friend file taps go through click(), which downloads, plays or decodes
                    // depending on the message's download and encryption state.
                    holder.lin_FileLeft.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("lin_FileLeft");
                            click(mChatMessage,position);
                        }
                    });

                } else if (mChatMessage.getMessageType().equals("4")) {
                    holder.tv_contentLeft.setVisibility(View.GONE);
                    holder.lin_speechLeft.setVisibility(View.VISIBLE);
                    holder.tv_contentLeft.setVisibility(View.GONE);
                    holder.lin_FileLeft.setVisibility(View.GONE);
                    holder.lin_ImgLeft.setVisibility(View.GONE);

                    LogUtil.v("Left.type=4");
                    holder.tv_speechLeft.setText("语音消息 " + (double) (mChatMessage.getFileSize() / 1000) + "s");
                    // Same animation rule as on the own side, sharing the same tracked field.
                    if (mChatMessage.getPlayMp3Status() != 0 && mChatMessage.getPlayMp3Status() != 100) {
                        holder.iv_speechLeft.setImageResource(R.drawable.anim_play);

                        if (mAnimationDrawable != null) {
                            LogUtil.v("mAnimationDrawable.stop()");
                            mAnimationDrawable.stop();
                        }
                        mAnimationDrawable = (AnimationDrawable) holder.iv_speechLeft.getDrawable();
                        mAnimationDrawable.start();

                    } else {
                        LogUtil.v("停止动画");
                        if (mAnimationDrawable != null) {
                            LogUtil.v("mAnimationDrawable.stop()");
                            mAnimationDrawable.stop();
                            holder.iv_speechLeft.clearAnimation();
                        }
                    }
                    holder.lin_speechLeft.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.v("lin_speechLeft");
                            click(mChatMessage,position);
                        }
                    });
                } else if (mChatMessage.getMessageType().equals("1")) {
                    // A burn type 1 image is hidden behind the burn label until tapped. The text
                    // view stays visible because the reset above turned it on.
                    if (burnAfterReadType == 1) {
                        setBurnForReceiverTextView(holder.tv_contentLeft, mChatMessage, holder.txtBurnCountDown);
                    } else { //不是阅后即焚消息
                        if (mChatMessage.getEncryptionType() == 0) {//判断是否加密
                            holder.tv_contentLeft.setVisibility(View.GONE);
                            holder.lin_speechLeft.setVisibility(View.GONE);
                            holder.lin_ImgLeft.setVisibility(View.VISIBLE);
                            holder.lin_FileLeft.setVisibility(View.GONE);
                            // Friend images load only from the remote URL, and no error image is
                            // set.
                            Glide.with(context).load(mChatMessage.getFileUrl()).into(holder.iv_ImgLeft);
                            holder.lin_ImgLeft.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.v("lin_ImgLeft");
                                    if (mChatMessage.getFileUrl() != null) {
                                        myItemFileHandle.openImg(mChatMessage.getFileUrl(), 0, mChatMessage.getFileName());
                                    } else {
                                        Toast.makeText(context, "文件丢失", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file);

                            holder.tv_contentLeft.setVisibility(View.GONE);
                            holder.lin_speechLeft.setVisibility(View.GONE);
                            holder.lin_ImgLeft.setVisibility(View.GONE);
                            holder.lin_FileLeft.setVisibility(View.VISIBLE);

                            LogUtil.v("mChatMessage.getFileSize()=" + mChatMessage.getFileSize());
                            holder.tv_fileLeft.setText("" + mChatMessage.getFileName());
                            // Same size label rule as for own files.
                            if (mChatMessage.getFileSize() < 1024) {
                                fileSizeStr = mChatMessage.getFileSize() + "B";
                            } else if (mChatMessage.getFileSize() >= 1024 && mChatMessage.getFileSize() < 1024 * 1024) {
                                fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0) + "KB";
                            } else if (mChatMessage.getFileSize() >= 1024 * 1024 && mChatMessage.getFileSize() < 1024 * 1024 * 1024) {
                                fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0) + "MB";
                            } else if (mChatMessage.getFileSize() >= 1024 * 1024 * 1024) {
                                fileSizeStr = String.format("%.3f", mChatMessage.getFileSize() / 1024.0 / 1024.0 / 1024.0) + "GB";
                            } else {
                                fileSizeStr = "";
                            }
                            holder.tv_fileSizeLeft.setText(fileSizeStr);
                            holder.lin_FileLeft.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.v("lin_FileLeft");
                                    click(mChatMessage,position);
                                }
                            });
                        }
                    }
                }
            } else {

                // This flag holds true for encryption type 0. Plain or already decoded text is
                // shown, unless burn type 1 hides it behind the burn label. Plain text comes from
                // the raw content and decoded text from getDecodeText.
                boolean encrypted = mChatMessage.getEncryptionType() == 0; // 0 没有加密
                boolean decodeState = mChatMessage.isDecodeState(); // 是否被解密 true 被解密
                if (encrypted || decodeState) {
                    if (burnAfterReadType == 1) {
                        setBurnForReceiverTextView(holder.tv_contentLeft, mChatMessage, holder.txtBurnCountDown);
                    } else { //不是阅后即焚消息
                        String decodeStr = "";
                        if (encrypted) {
                            decodeStr = U.toStr(mChatMessage.getContent());
                        } else {
                            decodeStr = mChatMessage.getDecodeText();
                        }
                        holder.tv_contentLeft.setText(decodeStr);
                    }
                } else {
                    //说明该为加密消息
                    holder.tv_contentLeft.setText("加密消息");
                    // Undecoded encrypted text also hides the burn icon, even for burn type 1.
                    imgBurn.setVisibility(View.GONE);
                }
            }
            LogUtil.v("左");

        }
    }

    /**
     * Binds a call row. Shared handling (burn, select, time, tint, long press) runs first, then
     * the side-specific avatar, hint and send status. After that the icon is chosen by side and
     * video flag, and the status text is set last.
     */
    @SuppressLint("SetTextI18n")
    private void onBindViewHolder4AudioVideoCall(MsgViewHolder4AudioVideoCall holder, int position) {
        MessageBean mChatMessage = U.get(mChatMessageList, position);
        if (mChatMessage == null) {
            return;
        }
        String decodeText = mChatMessage.getDecodeText();
        LogUtil.v(mChatMessage.getFromId() + "," + MyApplication.userBean.getUserId());
        boolean isMsgMine = MsgUtils.isMsgMine(mChatMessage);
        handleCommonItemBind(holder, position, mChatMessage, holder.txtCallStatusStr);
        int resId;
        TextView txtCallStatusStr = holder.txtCallStatusStr;
        if (!isMsgMine) {
            handleCommonFriendItemBind(holder, mChatMessage);
            resId = mChatMessage.isShowVideo() ? R.mipmap.icon_video_call_left_small : R.mipmap.icon_audio_call_small;
        } else {
            handleCommonSelfItemBind(holder, position, mChatMessage);
            resId = mChatMessage.isShowVideo() ? R.mipmap.icon_video_call_right_small : R.mipmap.icon_audio_call_small;
        }
        holder.imgCallTypeIcon.setImageResource(resId);
        // Empty decode text is rebuilt from the content bytes as UTF-8 and saved on the message,
        // so later binds reuse it.
        if (U.isEmpty(decodeText)) {
            decodeText = new String(mChatMessage.getContent(), StandardCharsets.UTF_8);
            mChatMessage.setDecodeText(decodeText);
        }
        txtCallStatusStr.setText(decodeText);
    }

    /**
     * Shows the burn icon for type 1 on the sender's side. The icon and countdown views may be
     * null, so each one is checked before use.
     */
    private void handleBurnAfterReadItemBind(MsgViewHolder4AudioVideoCall holder, int position, MessageBean mChatMessage) {
        boolean isMsgMine = MsgUtils.isMsgMine(mChatMessage);
        final int burnAfterReadType = mChatMessage.getBurnAfterReadType();
        ImageView imgBurn = isMsgMine ? holder.imgBurnForMsgRight : holder.imgBurnForMsgLeft;
        if (imgBurn != null) {
            imgBurn.setVisibility(burnAfterReadType == 1 ? View.VISIBLE : View.GONE);
        }

        // The countdown applies only to friend messages. At zero or below, the item body is hidden
        // while the row stays in the list; a recycled row shows its body again.
        holder.layoutItemBody.setVisibility(View.VISIBLE);
        // Type 2 with seconds left hands the row to BurnAfterReadManager again on every bind.
        if (!isMsgMine && holder.txtBurnCountDown != null) {
            if (burnAfterReadType == 2) {
                if (mChatMessage.burnRemainingSecond > 0) {
                    holder.txtBurnCountDown.setVisibility(View.VISIBLE);
                    holder.txtBurnCountDown.setText(mChatMessage.burnRemainingSecond + "");
                    updateAdapterForBurn(position, mChatMessage, holder.txtBurnCountDown);
                } else {
                    //阅后即焚消息已经倒计时完
                    holder.layoutItemBody.setVisibility(View.GONE);
                }
            } else {
                holder.txtBurnCountDown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds own call rows: own avatar, send status and the self hint from the extra map. The retry
     * tap is set on the item body and replaces the select-toggle listener from
     * handleCommonItemBind, which runs before this method.
     */
    @SuppressLint("SetTextI18n")
    private void handleCommonSelfItemBind(MsgViewHolder4AudioVideoCall holder, int position, MessageBean mChatMessage) {
        TextView txtSelfMsgExtraHint = holder.txtSelfMsgExtraHint;
        TextView tv_isReadRight = holder.tv_isReadRight;
        InterceptLinearLayout layoutItemBody = holder.layoutItemBody;
        ImageViewUtils.setAvatar(context, holder.imgAvatar, MyApplication.userBean.getAvatar(), MyApplication.userBean.getSex());
        //发送状态的获取以及内容展示
        if (tv_isReadRight != null) {
            int sendState = mChatMessage.getSendState();
            if (sendState == 2) {//已发送
                tv_isReadRight.setText("已发送");
            } else if (sendState == -1 || sendState == -2) {//发送失败
                tv_isReadRight.setText("发送失败");
                layoutItemBody.setOnClickListener(v -> {
                    if (sendErrorListener != null) {
                        sendErrorListener.restartMsg(position, mChatMessage);
                    }
                });
            } else {//发送中
                tv_isReadRight.setText("发送中");
            }
        }
        if (txtSelfMsgExtraHint != null) {
            //显示自己消息的提示
            String selfMsgExtraHint = MapUtils.get(mChatMessage.getExtra(), "selfMsgExtraHint", "");
            if (U.notEmpty(selfMsgExtraHint)) {
                txtSelfMsgExtraHint.setText(selfMsgExtraHint);
                txtSelfMsgExtraHint.setVisibility(View.VISIBLE);
            } else {
                txtSelfMsgExtraHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds friend call rows: the avatar comes from the cached conversation when one is found, and
     * the hint from the extra map.
     */
    private void handleCommonFriendItemBind(MsgViewHolder4AudioVideoCall holder, MessageBean mChatMessage) {
        TextView txtFriendMsgExtraHint = holder.txtFriendMsgExtraHint;

        int index = DataCacheUtil.getInstance().getFriend(mChatMessage.getFromId());
        if(index != -1) {
            FriendBean friend = DataCacheUtil.getInstance().getConversationBeanList().get(index).getFriend();
            // 设置头像
            ImageViewUtils.setAvatar(context, holder.imgAvatar, friend.getAvatar(), friend.getSex());
        }
        if (txtFriendMsgExtraHint != null) {
            //显示朋友消息的提示
            String friendMsgExtraHint = MapUtils.get(mChatMessage.getExtra(), "friendMsgExtraHint", "");
            if (U.notEmpty(friendMsgExtraHint)) {
                txtFriendMsgExtraHint.setText(friendMsgExtraHint);
                txtFriendMsgExtraHint.setVisibility(View.VISIBLE);
            } else {
                txtFriendMsgExtraHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs burn handling, then the select checkbox, time, encryption tint and long-press menu.
     * Unlike the old layout, the menu gets the message's own type, and !isMsgMine for the side.
     * The same listener is also put on additionalBindLongClickView, which for call rows is the
     * status text.
     */
    private void handleCommonItemBind(MsgViewHolder4AudioVideoCall holder, int position, MessageBean mChatMessage, View additionalBindLongClickView) {
        String messageType = mChatMessage.getMessageType();
        InterceptLinearLayout layoutItemBody = holder.layoutItemBody;
        CheckBox check = holder.check;
        boolean isEncrypted = mChatMessage.getEncryptionType() != 0;
        ViewGroup layoutMsgBody = holder.layoutMsgBody;
        boolean isMsgMine = MsgUtils.isMsgMine(mChatMessage);
        handleBurnAfterReadItemBind(holder, position, mChatMessage);
        // The label only groups the checkbox steps, and no break targets it.
        layoutCheck:
        {
            holder.layoutCheck.setVisibility(showCheckBoxTag? View.VISIBLE : View.GONE);
            // The listener is detached before the state is restored, so rebinding does not move
            // selectedCount.
            check.setOnCheckedChangeListener(null);
            check.setChecked(mChatMessage.isSelectTag());
            check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                selectedCount += isChecked? 1 : -1;
                ((ChatActivity) context).updateSelectedCount(selectedCount);
                mChatMessage.setSelectTag(isChecked);
            });
            // In select mode a tap on the body flips the checkbox; otherwise the click listener is
            // removed.
            layoutItemBody.setOnClickListener(showCheckBoxTag? l -> check.setChecked(! check.isChecked()) : null);
            layoutItemBody.setInterceptTouchEvent(showCheckBoxTag);
        }

        String timeStr = formatTime(mChatMessage.getTimestamp());
        holder.txtSendTime.setText(timeStr);
        layoutItemBody.setBackgroundColor(isEncrypted ? context.getColor(R.color.encryptionMsgRowBg) : Color.TRANSPARENT);
        layoutMsgBody.setHapticFeedbackEnabled(false);
        View.OnLongClickListener longClickListener = v -> {
            chatMsgMenuPopup = PopupForChatMsg.showChatMsgMenuPopup(context, layoutMsgBody,
                    messageType, !isMsgMine, getRecyclerViewYValue(),
                    view -> {
                        int clickId = view.getId();
                        if (clickId == R.id.layoutMultipleSelect) {
                            startMultipleSelectMode(mChatMessage);
                        } else if (clickId == R.id.layoutLocalDel) {
                            ((ChatActivity) context).delMsgConfirm(true, mChatMessage);
                        } else if (clickId == R.id.layoutBothDel) {
                            ((ChatActivity) context).delMsgConfirm(false, mChatMessage);
                        }
                        hideChatMsgMenuPopup();
                    }, isFriendCustomerServicePerson);
            return true;
        };
        layoutMsgBody.setOnLongClickListener(longClickListener);
        if (additionalBindLongClickView != null) {
            additionalBindLongClickView.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Shows the burn label in place of the content. A tap hands the message, this adapter and the
     * countdown view to BurnAfterReadManager.
     */
    private void setBurnForReceiverTextView(TextView holderContentLeft, MessageBean mChatMessage, TextView txtBurnCountDown) {
        holderContentLeft.setText("阅后即焚");
        holderContentLeft.setOnClickListener(v -> BurnAfterReadManager.addBurnListen(mChatMessage, this, txtBurnCountDown));
    }

    /**
     * 接收到消息指令
     * 更新焚毁时间 并通知装载它
     *
     * @param messageID              消息id
     * @param burnRemainingSecond 焚毁时间
     */
    public boolean updateBurnRemainingSecond(String messageID, int burnRemainingSecond) {
        // A null id becomes the text "null", so equals can be called on it.
        if (messageID == null) {
            messageID = "null";
        }
        // Looks for the first message with this app id. Burn type 1 is first turned into type 2
        // and saved, so the same call then applies the seconds. Zero removes the item from the
        // list and local storage and refreshes every row, because positions shift. Any other value
        // redraws only that row. Returns true only when this type-2 step ran; a match with another
        // burn type, or no match, gives false.
        for (int i = 0; i < mChatMessageList.size(); i++) {
            MessageBean file = mChatMessageList.get(i);
            if (messageID.equals(file.getAppMessId())) {
                if (file.getBurnAfterReadType() == 1) {
                    // 阅读焚毁的消息 改变状态
                    readBurnMsg(file);
                }
                if (file.getBurnAfterReadType() == 2) {
                    file.burnRemainingSecond = burnRemainingSecond;
                    if (burnRemainingSecond == 0) {//已经焚毁
                        delLocalMsg(i, file);
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(i);
                    }
                    return true;
                }
                return false;
            }
        }
        return false;

    }

    /**
     * 只改变相应item的信息
     */
    private void updateAdapterForBurn(int index, MessageBean msg, TextView txtCountDown) {
        // Leaves the countdown handling to BurnAfterReadManager, passing it this adapter so it can
        // notify rows.
        BurnAfterReadManager.updateAdapter(msg, this, txtCountDown);
    }

    /**
     * 只删除本地缓存
     */
    private void delLocalMsg(int index, MessageBean msg) {
        // Removes by index, so the caller must pass the message's current position and notify the
        // change.
        mChatMessageList.remove(index);
        MsgUtils.delLocalMsg(msg);
    }

    /**
     * 阅后即焚事件变成已经阅读
     *
     * @param mChatMessage 目标消息
     */
    private static void readBurnMsg(MessageBean mChatMessage) {
        // Type 2 marks the burn message as read and lets updateBurnRemainingSecond apply countdown
        // values to it. The change is saved locally.
        mChatMessage.setBurnAfterReadType(2);//已读过的焚毁消息消息
        MsgUtils.updateLocalMsg(mChatMessage);
    }


    /**
     * A message that is not downloaded asks myItemFileHandle to download it. A downloaded one may
     * be ended by the secrecy check; otherwise a decoded path is played, a plain file plays its
     * local path, and an encrypted one is sent to fileDecode. While myItemFileHandle is null, the
     * tap only logs.
     */
    private void click(MessageBean mChatMessage,int position){
        LogUtil.v("文件是否下载" + mChatMessage.isFileDownLoad());
        String filePath;
        if (mChatMessage.isFileDownLoad()) {//是否下载
            filePath = mChatMessage.getLocalFileDecodeUrl();
            String messageType = mChatMessage.getMessageType();
            String fileName = mChatMessage.getFileName();
            if (SecrecyFolderManager.isSecrecyFileAutoHandle(context, mChatMessage))
                return;
            if (U.notEmpty(filePath)) {
                if (myItemFileHandle != null) {
                    myItemFileHandle.mediaPlayFile(filePath, fileName, messageType, mChatMessage, position);
                }
            } else {
                if (myItemFileHandle != null) {
                    if(mChatMessage.getEncryptionType() == 0)
                        myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileUrl(), fileName, messageType, mChatMessage, position);
                    else
                        myItemFileHandle.fileDecode(mChatMessage.getLocalFileUrl(), fileName, messageType, mChatMessage, position);
                }
            }
        } else {
            if (myItemFileHandle != null) {
                LogUtil.v("点击的" + mChatMessage.toString());
                myItemFileHandle.downLoadFile(mChatMessage, position);
            } else {
                LogUtil.v("myItemFileHandle==null");
            }

        }
    }


    /**
     * Appends at the end. For example, with 10 items and 3 new ones, positions 10 to 12 are
     * announced as inserted.
     */
    public void addList(List<MessageBean> list) {
        int curLen = mChatMessageList.size();
        mChatMessageList.addAll(curLen, list);
        notifyItemRangeInserted(curLen, list.size());
    }

    /**
     * Empties and refills the same list object instead of swapping the reference, so the caller's
     * list stays shared, then refreshes every row.
     */
    public void refresh(List<MessageBean> newList) {
        mChatMessageList.removeAll(mChatMessageList);
        mChatMessageList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * A full refresh rebinds every row, so the positions captured in the click listeners are
     * renewed.
     */
    public void removeItem(int position) {
        mChatMessageList.remove(position);
        notifyDataSetChanged();

    }

    /**
     * position is an index into DataCacheUtil's conversation list, not an adapter position. For
     * each selected message, the app id is appended with a trailing comma ("a,b," for two), the
     * row is deleted from the message database, and the message is removed from that
     * conversation's cached lists. Selection is then cleared and select mode turned off. Returns
     * the joined ids, or an empty string when nothing was selected.
     */
    public String delSelectItem(int position) {
        for (int i = 0; i < mChatMessageList.size(); i++) {
            LogUtil.e("CHATMSG", "item=：" + i + "," + mChatMessageList.get(i).isSelectTag());
        }
        String MessId = "";
        for (int i = 0; i < mChatMessageList.size(); i++) {
            if (i < 0)
                break;
            if (mChatMessageList.get(i).isSelectTag()) {
                LogUtil.e("CHATMSG", "删除：" + i);
                MessId = MessId + mChatMessageList.get(i).getAppMessId() + ",";
                UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().deleteDataS(mChatMessageList.get(i));
                delListItem(position, mChatMessageList.get(i).getAppMessId());
                LogUtil.e("CHATMSG", "list.size=：" + mChatMessageList.size()+",i="+i);
                // Steps back so slot i is checked again. This relies on delListItem's removal
                // shortening mChatMessageList, so that the next message has moved into slot i.
                i--;
            } else {
                LogUtil.e("CHATMSG", "没删除：" + i + "," + mChatMessageList.get(i).isSelectTag());
            }

        }
        clearItemSelect(position);
        showCheckBoxTag = false;
        notifyDataSetChanged();
        return MessId;
    }


    /*
    根据消息id删除ConversationBean的消息
     */
    public void delListItem(int position, String id) {
        // Removes only the first message with this id from each of the conversation's two cached
        // lists. Every entry checked needs a non-null app id.
        for (int i = 0; i < DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().size(); i++) {
            if (DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().get(i).getAppMessId().equals(id)) {
                DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().remove(i);
                break;
            }
        }
        for (int i = 0; i < DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().size(); i++) {
            if (DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().get(i).getAppMessId().equals(id)) {
                DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().remove(i);
                break;
            }
        }
    }

    /**
     * Clears select tags in both of the conversation's cached lists and in the adapter list, which
     * covers entries that are present in only one of them.
     */
    private void clearItemSelect(int position) {
        for (int i = 0; i < DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().size(); i++) {
            DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().get(i).setSelectTag(false);
        }
        for (int i = 0; i < DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().size(); i++) {
            DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().get(i).setSelectTag(false);
        }
        for (int i = 0; i < mChatMessageList.size(); i++) {
            mChatMessageList.get(i).setSelectTag(false);
        }
    }


    public void release() {
        release = true;
    }

    public boolean isRelease() {
        return release;
    }

    /**
     * Holds both halves of the old layout; binding decides which half shows.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lin_item, lin_ImgRight, lin_ImgLeft;
        private ImageView iv_ImgRight, iv_ImgLeft;
        private ViewGroup lin_left_cb, lin_right_cb;
        private CheckBox cb_left, cb_right;
        private ImageView jmui_avatar_ivLeft, jmui_avatar_ivRight;
        private ImageView iv_fileLeft, iv_fileRight;
        private TextView tv_contentLeft, tv_sendtimeLeft, tv_display_nameLeft, tv_display_nameRight;
        private TextView tv_isReadLeft;
        private TextView tv_isReadRight;
        private TextView tv_contentRight;
        private TextView tv_sendtimeRight;
        private TextView txtFriendMsgExtraHint, txtSelfMsgExtraHint;
        /**
         * Last value passed to setVisibility, returned by getItemState.
         */
        private boolean state = true;

        public boolean getItemState() {
            return state;
        }

        /**
         * Collapses the whole row to 0 by 0 and GONE, or restores WRAP_CONTENT height and
         * MATCH_PARENT width. state is saved first, and the early returns skip the layout update
         * when the visibility already matches.
         */
        public void setVisibility(boolean isVisibility) {
            state = isVisibility;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (isVisibility) {
                if (itemView.getVisibility() == View.VISIBLE) {
                    return;
                }
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);

            } else {
                if (itemView.getVisibility() == View.GONE) {
                    return;
                }
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }

            itemView.setLayoutParams(layoutParams);
        }

        private LinearLayout lin_speechLeft, lin_speechRight;
        private ImageView iv_speechLeft, iv_speechRight;
        private TextView tv_speechLeft, tv_speechRight;

        private LinearLayout lin_FileLeft, lin_FileRight;
        private TextView tv_fileLeft, tv_fileRight;
        private TextView tv_fileSizeRight, tv_fileSizeLeft;
        private InterceptLinearLayout lin_left, lin_right;
        private ImageView imgBurnForMsgLeft, imgBurnForMsgRight;

        private TextView txtBurnCountDown;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtFriendMsgExtraHint = itemView.findViewById(R.id.txtFriendMsgExtraHint);
            txtSelfMsgExtraHint = itemView.findViewById(R.id.txtSelfMsgExtraHint);
            lin_item = itemView.findViewById(R.id.lin_item);
            lin_ImgRight = itemView.findViewById(R.id.lin_ImgRight);
            lin_ImgLeft = itemView.findViewById(R.id.lin_ImgLeft);
            iv_ImgRight = itemView.findViewById(R.id.iv_ImgRight);
            iv_ImgLeft = itemView.findViewById(R.id.iv_ImgLeft);
            lin_left_cb = itemView.findViewById(R.id.lin_left_cb);
            lin_right_cb = itemView.findViewById(R.id.lin_right_cb);
            cb_left = itemView.findViewById(R.id.cb_left);
            cb_right = itemView.findViewById(R.id.cb_right);
            jmui_avatar_ivLeft = itemView.findViewById(R.id.jmui_avatar_ivLeft);
            jmui_avatar_ivRight = itemView.findViewById(R.id.jmui_avatar_ivRight);
            iv_fileLeft = itemView.findViewById(R.id.iv_fileLeft);
            iv_fileRight = itemView.findViewById(R.id.iv_fileRight);
            tv_contentLeft = itemView.findViewById(R.id.tv_contentLeft);
            tv_sendtimeLeft = itemView.findViewById(R.id.tv_sendtimeLeft);
            tv_display_nameLeft = itemView.findViewById(R.id.tv_display_nameLeft);
            tv_isReadRight = itemView.findViewById(R.id.tv_isReadRight);
            tv_contentRight = itemView.findViewById(R.id.tv_contentRight);
            tv_sendtimeRight = itemView.findViewById(R.id.tv_sendtimeRight);
            tv_isReadRight = itemView.findViewById(R.id.tv_isReadRight);
            lin_left = itemView.findViewById(R.id.lin_left);
            lin_right = itemView.findViewById(R.id.lin_right);

            lin_speechLeft = itemView.findViewById(R.id.lin_speechLeft);
            lin_speechRight = itemView.findViewById(R.id.lin_speechRight);
            iv_speechLeft = itemView.findViewById(R.id.iv_speechLeft);
            iv_speechRight = itemView.findViewById(R.id.iv_speechRight);
            tv_speechLeft = itemView.findViewById(R.id.tv_speechLeft);
            tv_speechRight = itemView.findViewById(R.id.tv_speechRight);
            lin_FileLeft = itemView.findViewById(R.id.lin_FileLeft);
            lin_FileRight = itemView.findViewById(R.id.lin_FileRight);
            tv_fileLeft = itemView.findViewById(R.id.tv_fileLeft);
            tv_fileRight = itemView.findViewById(R.id.tv_fileRight);
            tv_fileSizeRight = itemView.findViewById(R.id.tv_fileSizeRight);
            tv_fileSizeLeft = itemView.findViewById(R.id.tv_fileSizeLeft);

            imgBurnForMsgLeft = itemView.findViewById(R.id.imgBurnForMsgLeft);
            imgBurnForMsgRight = itemView.findViewById(R.id.imgBurnForMsgRight);
            txtBurnCountDown = itemView.findViewById(R.id.txtBurnCountDown);
        }
    }

    /**
     * The host supplies the value sent with every message popup.
     */
    public interface OnRecyclerViewYValueCheckListener {
        int onYValueCheck();
    }

    ChatMessageAdapter.OnRecyclerViewYValueCheckListener onRecyclerViewYValueCheckListener;

    public void setOnRecyclerViewYValueCheckListener(ChatMessageAdapter.OnRecyclerViewYValueCheckListener onRecyclerViewYValueCheckListener) {
        this.onRecyclerViewYValueCheckListener = onRecyclerViewYValueCheckListener;
    }

    /**
     * With no listener set, 0 is sent.
     */
    private int getRecyclerViewYValue() {
        if (onRecyclerViewYValueCheckListener == null) {
            return 0;
        }
        return onRecyclerViewYValueCheckListener.onYValueCheck();
    }

    /**
     * The id is the position itself, so ids move when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Parses epoch milliseconds from text, so a null or non-numeric value throws
     * NumberFormatException. The output uses a 24-hour clock and the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(String dataTimer) {
        long millisecond = Long.parseLong(dataTimer);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millisecond));
    }

    /**
     * Unboxes the Long, so a null argument throws NullPointerException.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(Long dataTimer) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dataTimer));
    }
}
