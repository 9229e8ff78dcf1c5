/*
 * Shows the messages of one group chat in a RecyclerView, one row per MessageBean, and lets the
 * user select and delete them. Every row inflates the same layout, which holds an own-message
 * bubble on the right, another member's bubble on the left and a centred notification strip;
 * binding picks the side by comparing the sender id with the logged-in user's id, then picks text,
 * image, file or voice views from the message type string. Taps go out through the
 * MyItemFileHandle and SendErrorListener callbacks, and one animation drawable is shared by every
 * voice row. Selection flags live on the messages themselves, and deletion also updates the
 * database and the conversation cached in DataCacheUtil.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.listener.MyItemFileHandle;
import com.alrelix.xxwsim.listener.MyItemLongClickListener;
import com.alrelix.xxwsim.listener.SendErrorListener;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.android.ImageViewUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupChatMessageAdapter extends RecyclerView.Adapter<GroupChatMessageAdapter.MyViewHolder> {

    /**
     * Receives image-open, file-play, decode and download requests from row taps. click() checks
     * it for null, but the right-side image, file and voice taps and the left-side image tap call
     * it directly, so it must be set before those rows can be tapped.
     */
    MyItemFileHandle myItemFileHandle;
    private SendErrorListener sendErrorListener;
    private MyItemLongClickListener myItemLongClickListener;

    /**
     * Selection mode: read on every bind to show or hide the checkbox column on both sides.
     * itemLongClick flips it and delSelectItem sets it back to false.
     */
    private boolean showCheckBoxTag=false;


    public void setMyItemFileHandle(MyItemFileHandle myItemFileHandle){
        this.myItemFileHandle=myItemFileHandle;
    }
    public void setSendErrorListener(SendErrorListener sendErrorListener){
        this.sendErrorListener=sendErrorListener;
    }
    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener){
        this.myItemLongClickListener=myItemLongClickListener;
    }
    /**
     * Held by reference, not copied, so addList, refresh, removeItem and the selection flags
     * change the same list object the caller passed in.
     */
    List<MessageBean> mChatMessageList;
    Context context;
    LayoutInflater inflater;
    /**
     * Index of this group's conversation in DataCacheUtil's conversation list, used to look up
     * member avatars and names for the left side; -1 skips that lookup.
     */
    private int friendP;
    //定义动画对象
    private AnimationDrawable mAnimationDrawable;


    public GroupChatMessageAdapter(Context context, List<MessageBean> mChatMessageList,int friendP) {
        this.mChatMessageList = mChatMessageList;
        this.context=context;
        inflater =LayoutInflater.from(context);
        this.friendP=friendP;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row inflates this one layout whatever the view type, so each bind must set the
        // visibility of every section it touches. attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_group_chat_message_list, viewGroup, false);

        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position parameter is final because the click and checkbox listeners below capture
        // it; it stays the index from this bind until the row is bound again.
        MessageBean mChatMessage=mChatMessageList.get(position);

        LogUtil.e("getContent.length="+mChatMessage.toString());
        mChatMessage.getDecodeText();

        //时间转换，毫秒-》格式化日期
        String time=formatTime(mChatMessage.getTimestamp());

        //文件大小换算
        String fileSize="";

        LogUtil.e(mChatMessage.getFromId()+","+MyApplication.userBean.getUserId());
        // fromId is a String parsed as an int, so an id that is not a number throws
        // NumberFormatException here. Only an exact match with the logged-in user's id puts the
        // message on the right.
        if(Integer.parseInt(mChatMessage.getFromId())==MyApplication.userBean.getUserId()){  //右边
            // A recycled row may have shown the left bubble or a notification before, so both are
            // hidden explicitly.
            holder.lin_left.setVisibility(View.GONE);
            holder.lin_notification.setVisibility(View.GONE);
            holder.lin_right.setVisibility(View.VISIBLE);
            holder.tv_sendtimeRight.setText(time);

            ImageViewUtils.setAvatar(context,holder.jmui_avatar_ivRight, MyApplication.userBean.getAvatar(), MyApplication.userBean.getSex());

            LogUtil.e("右");
            // Read once so the three branches below compare the same value.
            int sendSta=mChatMessage.getSendState();
            // Send state 2 is sent; -1 and -2 are failed; every other value shows as sending.
            // Tapping a failed bubble hands its position and message to the listener for a resend;
            // a recycled row drops the tap of the failed message it showed before.
            holder.lin_right.setOnClickListener(null);
            if(sendSta==2){
                holder.tv_isReadRight.setText("已发送");
            } else if(sendSta==-1||sendSta==-2){
                holder.tv_isReadRight.setText("发送失败");
                holder.lin_right.setOnClickListener(view->{   //重新发送
                    if(sendErrorListener!=null){
                        sendErrorListener.restartMsg(position,mChatMessage);
                    }
                });
            }else {
                holder.tv_isReadRight.setText("发送中");
            }

            // The checkbox column follows the adapter-wide mode, not the message's own show flag.
            if(showCheckBoxTag){
                holder.lin_right_cb.setVisibility(View.VISIBLE);
            }else{
                holder.lin_right_cb.setVisibility(View.GONE);
            }
            // Each bind starts the box unchecked, whatever the message's select flag holds. The
            // reset runs before the new listener is attached, so only the listener from the row's
            // earlier bind can hear it.
            holder.cb_right.setChecked(false);
            // Writes the checked state into the message at the bound position; delSelectItem later
            // reads these flags to decide what to delete.
            holder.cb_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.e("CHATMSG","checkBox点击="+isChecked);
                    mChatMessageList.get(position).setSelectTag(isChecked);

                    LogUtil.e("CHATMSG","item="+position+","+mChatMessageList.get(position).isSelectTag());
                    LogUtil.e("CHATMSG","mChatMessage="+ mChatMessage.isSelectTag());
                    for(int i=0;i<mChatMessageList.size();i++){
                        LogUtil.e("CHATMSG","其他item="+i+","+mChatMessageList.get(i).isSelectTag());
                    }
                }
            });
            // Types "0" and "5" both render as text. A null message type would throw here, because
            // equals is called on it.
            if (mChatMessage.getMessageType().equals("0")||mChatMessage.getMessageType().equals("5")) {  //普通文本
                holder.tv_contentRight.setVisibility(View.VISIBLE);
                holder.lin_ImgRight.setVisibility(View.GONE);
                holder.lin_FileRight.setVisibility(View.GONE);
                holder.lin_speechRight.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.GONE);

                LogUtil.e("getEncryptionType"+mChatMessage.getEncryptionType());
                // An already decoded message shows its decoded text. Otherwise a plaintext message
                // (encryption type 0) shows the decoded text if it is non-empty and falls back to
                // its raw content bytes read as UTF-8, while an encrypted one shows the
                // encrypted-message placeholder.
                if(mChatMessage.isDecodeState()){
                    holder.tv_contentRight.setText(mChatMessage.getDecodeText());
                }else {
                    if(mChatMessage.getEncryptionType()==0){
                        // A checked catch clause compiles only when a call in the block declares
                        // that exception; the String constructor taking StandardCharsets.UTF_8
                        // declares none.
                        try {
                            LogUtil.e("getContent" + mChatMessage.getContent());
                            LogUtil.e("getContent.length="+mChatMessage.getContent().length);
                            LogUtil.e("StringConvertUtil.getContent" + StringConvertUtil.getStrUTF8(mChatMessage.getContent()));
                            LogUtil.e("StringConvertUtil.getContent" + new String(mChatMessage.getContent(), StandardCharsets.UTF_8));

                            //判断解密后是否为空
                            if (mChatMessage.getDecodeText()==null||mChatMessage.getDecodeText().length()==0){
                                LogUtil.e("getDecodeText==null");
                                holder.tv_contentRight.setText(new String(mChatMessage.getContent(), StandardCharsets.UTF_8));
                            }else {
                                LogUtil.e("getDecodeText!=null");
                                holder.tv_contentRight.setText(mChatMessage.getDecodeText());
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.tv_contentRight.setText("加密消息");
                    }
                }


            } else if (mChatMessage.getMessageType().equals("1")) {   //图片
                // Only unencrypted images get a thumbnail; encrypted ones fall to the else branch
                // and are drawn as a file card with the encrypted-file icon.
                if(mChatMessage.getEncryptionType()==0){  //不加密

                    holder.tv_contentRight.setVisibility(View.GONE);
                    holder.lin_FileRight.setVisibility(View.GONE);
                    holder.lin_speechRight.setVisibility(View.GONE);
                    holder.lin_notification.setVisibility(View.GONE);
                    holder.lin_ImgRight.setVisibility(View.VISIBLE);
                    // The thumbnail comes from the local decoded path, while a tap opens
                    // getFileUrl; the left side loads getFileUrl for both.
                    Glide.with(context).load(mChatMessage.getLocalFileDecodeUrl()).into(holder.iv_ImgRight);

                    holder.lin_ImgRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.e("lin_ImgRight");
                            //跳转到图片浏览页面
                            if(mChatMessage.getFileUrl()!=null){
                                // The second argument is 1 for own images here and 0 for other
                                // members' images on the left side.
                                myItemFileHandle.openImg(mChatMessage.getFileUrl(),1,mChatMessage.getFileName());
                            }else{
                                Toast.makeText(context,"文件丢失",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }else{  //加密文件
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file);

                    holder.tv_contentRight.setVisibility(View.GONE);
                    holder.lin_FileRight.setVisibility(View.VISIBLE);
                    holder.lin_speechRight.setVisibility(View.GONE);
                    holder.lin_notification.setVisibility(View.GONE);
                    holder.lin_ImgRight.setVisibility(View.GONE);

                    LogUtil.e("mChatMessage.getFileSize()="+mChatMessage.getFileSize());
                    holder.tv_fileRight.setText(""+mChatMessage.getFileName());

                    // Byte count to a label with three decimals, using 1024-based steps: 500 gives
                    // "500B", 1536 gives 1536/1024.0 = 1.5, "1.500KB". String.format uses the
                    // default locale, so the decimal separator can be a comma.
                    if(mChatMessage.getFileSize()<1024){
                        fileSize=mChatMessage.getFileSize()+"B";
                    }else if(mChatMessage.getFileSize()>=1024&&mChatMessage.getFileSize()<1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0)+"KB";

                    }else if(mChatMessage.getFileSize()>=1024*1024&&mChatMessage.getFileSize()<1024*1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0)+"MB";
                    }else if(mChatMessage.getFileSize()>=1024*1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0/1024.0)+"GB";
                    }
                    holder.tv_fileSizeRight.setText(fileSize);
                    holder.lin_FileRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.e("lin_FileRight");
                            //跳转到文件浏览页面
                            if(mChatMessage.getLocalFileDecodeUrl()!=null&&mChatMessage.getLocalFileDecodeUrl().length()>1){
                                myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileDecodeUrl(),mChatMessage.getFileName(),mChatMessage.getMessageType(),mChatMessage,position);
                            }else{
                                Toast.makeText(context,"文件丢失",Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
                }

            } else if (mChatMessage.getMessageType().equals("3")) {  //文件
                // Type "3" is always a file card; the encryption type only chooses the icon.
                if(mChatMessage.getEncryptionType()==0){  //不加密文件
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file2);
                }else{  //加密文件
                    holder.iv_fileRight.setImageResource(R.mipmap.icon_chat_file);
                }

                holder.tv_contentRight.setVisibility(View.GONE);
                holder.lin_FileRight.setVisibility(View.VISIBLE);
                holder.lin_speechRight.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.GONE);
                holder.lin_ImgRight.setVisibility(View.GONE);

                LogUtil.e("mChatMessage.getFileSize()="+mChatMessage.getFileSize());
                holder.tv_fileRight.setText(""+mChatMessage.getFileName());

                // Same size steps as the image card: 2,621,440 bytes is 2,621,440/1024.0/1024.0 =
                // 2.5, shown as "2.500MB".
                if(mChatMessage.getFileSize()<1024){
                    fileSize=mChatMessage.getFileSize()+"B";
                }else if(mChatMessage.getFileSize()>=1024&&mChatMessage.getFileSize()<1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0)+"KB";
                }else if(mChatMessage.getFileSize()>=1024*1024&&mChatMessage.getFileSize()<1024*1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0)+"MB";
                }else if(mChatMessage.getFileSize()>=1024*1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0/1024.0)+"GB";
                }
                holder.tv_fileSizeRight.setText(fileSize);
                holder.lin_FileRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("lin_FileRight");
                        //跳转到文件浏览页面
                        if(mChatMessage.getLocalFileDecodeUrl()!=null&&mChatMessage.getLocalFileDecodeUrl().length()>1){
                            myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileDecodeUrl(),mChatMessage.getFileName(),mChatMessage.getMessageType(),mChatMessage,position);
                        }else{
                            Toast.makeText(context,"文件丢失",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (mChatMessage.getMessageType().equals("4")) { //语音
                LogUtil.e("Right.type=4");
                holder.tv_contentRight.setVisibility(View.GONE);
                holder.lin_FileRight.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.GONE);
                holder.lin_ImgRight.setVisibility(View.GONE);
                holder.lin_speechRight.setVisibility(View.VISIBLE);
                // The division by 1000 is long division before the cast, so the fraction is lost:
                // a value of 2500 becomes 2 and shows as "2.0s".
                double fileSizeTime= (double)(mChatMessage.getFileSize().longValue()/1000);
                holder.tv_speechRight.setText("语音消息 "+fileSizeTime+"s");

                // Play status 0 or 100 stops the shared drawable, even when another row started
                // it.
                if(mChatMessage.getPlayMp3Status()==0||mChatMessage.getPlayMp3Status()==100){
                    LogUtil.e("停止动画");
                    if(mAnimationDrawable!=null){
                        LogUtil.e("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                        holder.iv_speechRight.clearAnimation();
                    }
                }else{
                    //覆盖清空动画，绑定当前动画消息
                    holder.iv_speechRight.setImageResource(R.drawable.anim_play);

                    // The previous animation is stopped before the field is pointed at this row's
                    // drawable, so only the newest playing row keeps moving.
                    if(mAnimationDrawable!=null){
                        LogUtil.e("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                    }
                    mAnimationDrawable = (AnimationDrawable) holder.iv_speechRight.getDrawable();
                    mAnimationDrawable.start();
                }

                // Own voice messages play straight from the decoded local path; there is no
                // download step on this side.
                holder.lin_speechRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //播放语音
                        if(mChatMessage.getLocalFileDecodeUrl()!=null&&mChatMessage.getLocalFileDecodeUrl().length()>1){
                            myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileDecodeUrl(),mChatMessage.getFileName(), mChatMessage.getMessageType(),mChatMessage,position);
                        }else{
                            Toast.makeText(context,"语音丢失",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }



        }else { //左边
            // Every left section starts hidden except the text view, and each type branch below
            // then turns on only what it uses.
            holder.lin_left.setVisibility(View.VISIBLE);
            holder.lin_right.setVisibility(View.GONE);
            holder.lin_speechLeft.setVisibility(View.GONE);
            holder.lin_FileLeft.setVisibility(View.GONE);
            holder.lin_ImgLeft.setVisibility(View.GONE);
            holder.lin_notification.setVisibility(View.GONE);

            holder.tv_sendtimeLeft.setText(time);
            holder.tv_contentLeft.setVisibility(View.VISIBLE);

            // getGroupsUser gives the member's index in the group's user list, or -1 if the sender
            // is not found. In that case the avatar gets the bare scheme string and a null sex,
            // and the name is not set.
            if(friendP!=-1){
                List<GroupMemberBean> groupUserList=DataCacheUtil.getInstance().getConversationBeanList().get(friendP).getGroupUserList();
                String imgUrl="https://";
                int userP=-1;
                String sex=null;
                userP=DataCacheUtil.getInstance().getGroupsUser(friendP,mChatMessage.getFromId());
                if(userP!=-1){
                    imgUrl=groupUserList.get(userP).getAvatar();
                    sex=groupUserList.get(userP).getSex();

                }

                ImageViewUtils.setAvatar(context,holder.jmui_avatar_ivLeft,imgUrl,sex);

                if(userP!=-1){
                    holder.tv_nameLeft.setText(groupUserList.get(userP).getName());
                }

            }
            // Same selection-mode rule as the right side.
            if(showCheckBoxTag){
                holder.lin_left_cb.setVisibility(View.VISIBLE);
            }else{
                holder.lin_left_cb.setVisibility(View.GONE);
            }
            // Same reset-then-attach order as the right-side checkbox.
            holder.cb_left.setChecked(false);
            holder.cb_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.e("checkBox点击="+isChecked);
                    mChatMessageList.get(position).setSelectTag(isChecked);

                    LogUtil.e("CHATMSG","item="+position+","+mChatMessageList.get(position).isSelectTag());
                    LogUtil.e("CHATMSG","mChatMessage="+ mChatMessage.isSelectTag());
                    for(int i=0;i<mChatMessageList.size();i++){
                        LogUtil.e("CHATMSG","其他item="+i+","+mChatMessageList.get(i).isSelectTag());
                    }
                }
            });
            // The decoded text or placeholder is set first, then a plaintext message (type 0)
            // overwrites it with its raw content as UTF-8, so on this side raw content wins over
            // decoded text. Any exception in the block, such as null content, ends with the
            // placeholder.
            if (mChatMessage.getMessageType().equals("0")||mChatMessage.getMessageType().equals("5")) {  //普通文本

                try {
                    LogUtil.e("是否解密："+mChatMessage.isDecodeState()+","+mChatMessage.getDecodeText());
                    if(mChatMessage.isDecodeState()){
                        holder.tv_contentLeft.setText(mChatMessage.getDecodeText());
                        LogUtil.e("DecodeText="+mChatMessage.getDecodeText());
                    }else{
                        holder.tv_contentLeft.setText("加密消息");
                    }

                    if(mChatMessage.getEncryptionType()==0){
                        try {
                            // The constructor taking a charset name declares
                            // UnsupportedEncodingException, which is why this inner catch exists.
                            holder.tv_contentLeft.setText(new String(mChatMessage.getContent(),"UTF-8"));
                            LogUtil.e( "getContent.length="+mChatMessage.getContent().length);
                            LogUtil.e( "getContent="+new String(mChatMessage.getContent(),"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    holder.tv_contentLeft.setText("加密消息");
                }

            } else if (mChatMessage.getMessageType().equals("1")) {  //图片
                // Other members' unencrypted images load from getFileUrl; encrypted ones become a
                // file card whose tap goes through click().
                if(mChatMessage.getEncryptionType()==0){  //不加密

                    holder.tv_contentLeft.setVisibility(View.GONE);
                    holder.lin_speechLeft.setVisibility(View.GONE);
                    holder.lin_FileLeft.setVisibility(View.GONE);
                    holder.lin_notification.setVisibility(View.GONE);
                    holder.lin_ImgLeft.setVisibility(View.VISIBLE);
                    Glide.with(context).load(mChatMessage.getFileUrl()).into(holder.iv_ImgLeft);

                    holder.lin_ImgLeft.setOnClickListener(new View.OnClickListener() {  //查看文件
                        @Override
                        public void onClick(View view) {
                            LogUtil.e("lin_ImgLeft");
                            //跳转到图片浏览页面
                            if(mChatMessage.getFileUrl()!=null){
                                myItemFileHandle.openImg(mChatMessage.getFileUrl(),0,mChatMessage.getFileName());
                            }else{
                                Toast.makeText(context,"文件丢失",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }else{  //加密文件

                    // The card is drawn with the encrypted-file icon, even though the message type
                    // is an image.
                    holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file);

                    holder.tv_contentLeft.setVisibility(View.GONE);
                    holder.lin_speechLeft.setVisibility(View.GONE);
                    holder.lin_ImgLeft.setVisibility(View.GONE);
                    holder.lin_notification.setVisibility(View.GONE);
                    holder.lin_FileLeft.setVisibility(View.VISIBLE);

                    LogUtil.e("mChatMessage.getFileSize()="+mChatMessage.getFileSize());
                    holder.tv_fileLeft.setText(""+mChatMessage.getFileName());

                    // Size label as on the right: 10,240 bytes gives 10240/1024.0 = 10.0,
                    // "10.000KB".
                    if(mChatMessage.getFileSize()<1024){
                        fileSize=mChatMessage.getFileSize()+"B";
                    }else if(mChatMessage.getFileSize()>=1024&&mChatMessage.getFileSize()<1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0)+"KB";
                    }else if(mChatMessage.getFileSize()>=1024*1024&&mChatMessage.getFileSize()<1024*1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0)+"MB";
                    }else if(mChatMessage.getFileSize()>=1024*1024*1024){
                        fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0/1024.0)+"GB";
                    }
                    holder.tv_fileSizeLeft.setText(fileSize);

                    // Routed through click(), so a file not yet downloaded is downloaded first,
                    // not reported as missing.
                    holder.lin_FileLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.e("lin_FileLeft");
                            //点击事件
                            click(mChatMessage,position);

                        }
                    });

                }

            } else if (mChatMessage.getMessageType().equals("3")) {  //文件
                // Files from others are always a file card; only the icon depends on encryption.
                if(mChatMessage.getEncryptionType()==0){  //不加密文件
                    holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file2);
                }else {  //加密文件
                    holder.iv_fileLeft.setImageResource(R.mipmap.icon_chat_file);
                }

                holder.tv_contentLeft.setVisibility(View.GONE);
                holder.lin_speechLeft.setVisibility(View.GONE);
                holder.lin_ImgLeft.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.GONE);
                holder.lin_FileLeft.setVisibility(View.VISIBLE);

                LogUtil.e("mChatMessage.getFileSize()="+mChatMessage.getFileSize());
                holder.tv_fileLeft.setText(""+mChatMessage.getFileName());

                // Same labels: 800 bytes shows as "800B", 5,242,880 bytes as 5.0, "5.000MB".
                if(mChatMessage.getFileSize()<1024){
                    fileSize=mChatMessage.getFileSize()+"B";
                }else if(mChatMessage.getFileSize()>=1024&&mChatMessage.getFileSize()<1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0)+"KB";
                }else if(mChatMessage.getFileSize()>=1024*1024&&mChatMessage.getFileSize()<1024*1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0)+"MB";
                }else if(mChatMessage.getFileSize()>=1024*1024*1024){
                    fileSize=String.format("%.3f",mChatMessage.getFileSize().longValue()/1024.0/1024.0/1024.0)+"GB";
                }
                holder.tv_fileSizeLeft.setText(fileSize);

                // Same download-then-open path through click() as the encrypted image card.
                holder.lin_FileLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("lin_FileLeft");
                        //点击事件
                        click(mChatMessage,position);
                    }
                });

            } else if (mChatMessage.getMessageType().equals("4")) { //语音
                holder.tv_contentLeft.setVisibility(View.GONE);
                holder.lin_speechLeft.setVisibility(View.VISIBLE);
                holder.lin_ImgLeft.setVisibility(View.GONE);
                holder.lin_FileLeft.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.GONE);

                LogUtil.e("Left.type=4");

                // Same truncating division as the right side: 1999 gives 1, "1.0s".
                double fileSizeTime= (double)(mChatMessage.getFileSize().longValue()/1000);
                holder.tv_speechLeft.setText("语音消息 "+fileSizeTime+"s");

                // Same stop rule on the shared animation as the right side.
                if(mChatMessage.getPlayMp3Status()==0||mChatMessage.getPlayMp3Status()==100){
                    LogUtil.e("停止动画");
                    if(mAnimationDrawable!=null){
                        LogUtil.e("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                        holder.iv_speechLeft.clearAnimation();
                    }
                }else{
                    //覆盖清空动画，绑定当前动画消息
                    holder.iv_speechLeft.setImageResource(R.drawable.anim_play);

                    if(mAnimationDrawable!=null){
                        LogUtil.e("mAnimationDrawable.stop()");
                        mAnimationDrawable.stop();
                    }
                    mAnimationDrawable = (AnimationDrawable) holder.iv_speechLeft.getDrawable();
                    mAnimationDrawable.start();
                }

                // Voice from others goes through click(), so a missing file is downloaded and an
                // encrypted one decoded before playback.
                holder.lin_speechLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("lin_speechLeft");
                        //点击事件
                        click(mChatMessage,position);
                    }
                });

            }else if(mChatMessage.getMessageType().equals("6")||mChatMessage.getMessageType().equals("7")||mChatMessage.getMessageType().equals("8")){  //通知消息
                LogUtil.e("通知消息");
                holder.tv_contentLeft.setVisibility(View.GONE);
                holder.lin_speechLeft.setVisibility(View.GONE);
                holder.lin_FileLeft.setVisibility(View.GONE);
                holder.lin_ImgLeft.setVisibility(View.GONE);

                // Both bubbles are hidden, leaving only the centred strip with its own time and
                // text.
                holder.lin_left.setVisibility(View.GONE);
                holder.lin_right.setVisibility(View.GONE);
                holder.lin_notification.setVisibility(View.VISIBLE);

                holder.tv_sendtimeNotiti.setText(time);
                // Null content is only logged, and the notification text is not set.
                if(mChatMessage.getContent()==null){
                    LogUtil.e("mChatMessage.getContent()==null");
                }else{
                    LogUtil.e(new String(mChatMessage.getContent(),StandardCharsets.UTF_8));
                    holder.tv_notifiText.setText(new String(mChatMessage.getContent(),StandardCharsets.UTF_8));
                }

            }



            LogUtil.e("左");
        }
    }

    /**
     * 点击事件
     * @param mChatMessage 当前消息
     * @param position 当前消息位置
     */
    private void click(MessageBean mChatMessage, int position) {
        // Downloaded files open from the decoded path when one of at least two characters exists.
        // Otherwise an unencrypted file plays from its local path and an encrypted one is handed
        // to fileDecode. A file not yet downloaded goes to downLoadFile. With no handler set, the
        // tap only logs.
        LogUtil.v("文件是否下载"+mChatMessage.isFileDownLoad());
        if(mChatMessage.isFileDownLoad()){  //已下载
            //跳转到文件浏览页面

            if(mChatMessage.getLocalFileDecodeUrl()!=null&&mChatMessage.getLocalFileDecodeUrl().length()>1){
                // The handler is checked here, unlike in the right-side listeners.
                if(myItemFileHandle!=null){
                    myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileDecodeUrl(),mChatMessage.getFileName(),mChatMessage.getMessageType(),mChatMessage,position);
                }
            }else {
                if(myItemFileHandle!=null){
                    // No decoded copy exists yet, so the encryption type decides between playing
                    // the raw local file and asking for it to be decoded.
                    if(mChatMessage.getEncryptionType()==0){  //不加密文件
                        myItemFileHandle.mediaPlayFile(mChatMessage.getLocalFileUrl(),mChatMessage.getFileName(),mChatMessage.getMessageType(),mChatMessage,position);
                    }else{  //加密文件
                        myItemFileHandle.fileDecode(mChatMessage.getLocalFileUrl(),mChatMessage.getFileName(), mChatMessage.getMessageType(),mChatMessage,position);
                    }
                }
            }
        }else {
            if(myItemFileHandle!=null){
                LogUtil.v("点击的"+mChatMessage.toString());
                // The handler receives the position so it can refresh that row once the download
                // finishes.
                myItemFileHandle.downLoadFile(mChatMessage,position);
            }else {
                LogUtil.v("myItemFileHandle==null");
            }
        }

    }


    @Override
    public int getItemCount() {
        // One row per message; notification messages also take a row.
        return mChatMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the message, so an id moves with the row after an insert or
        // delete.
        return position;
    }

    /**
     * Caches every view of the shared row layout; each holder carries both bubbles and the
     * notification strip, and binding chooses which to show.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lin_notification;
        private TextView tv_notifiText;
        private TextView tv_sendtimeNotiti;

        private LinearLayout lin_item;
        private LinearLayout lin_left_cb;
        private LinearLayout lin_right_cb;
        private CheckBox cb_left;
        private CheckBox cb_right;

        private ImageView jmui_avatar_ivLeft;

        private ImageView jmui_avatar_ivRight;
        private ImageView iv_fileLeft;
        private ImageView iv_fileRight;
        private TextView tv_contentLeft;

        private TextView tv_sendtimeLeft;

        private TextView tv_nameLeft;
        private TextView tv_isReadLeft;

        private TextView tv_display_nameRight;
        private TextView tv_isReadRight;
        private TextView tv_contentRight;
        private TextView tv_sendtimeRight;
        /**
         * Remembers the last value passed to setVisibility, including calls that return early.
         */
        private boolean state = true;

        private LinearLayout lin_left;

        private LinearLayout lin_right;

        private LinearLayout lin_speechLeft;
        private LinearLayout lin_speechRight;

        private ImageView iv_speechLeft;
        private ImageView iv_speechRight;

        private TextView tv_speechLeft;
        private TextView tv_speechRight;


        private LinearLayout lin_FileLeft;
        private LinearLayout lin_FileRight;

        private TextView tv_fileLeft;
        private TextView tv_fileRight;
        private TextView tv_fileSizeRight;

        private TextView tv_fileSizeLeft;

        private ImageView iv_ImgLeft;
        private ImageView iv_ImgRight;
        private LinearLayout lin_ImgLeft;
        private LinearLayout lin_ImgRight;


        public MyViewHolder(View itemView) {
            super(itemView);

            // Each lookup needs its id in item_group_chat_message_list; a missing id leaves that
            // field null and the bind that uses it throws.
            iv_ImgLeft=(ImageView)itemView.findViewById(R.id.iv_ImgLeft);
            iv_ImgRight=(ImageView)itemView.findViewById(R.id.iv_ImgRight);

            lin_ImgLeft=(LinearLayout) itemView.findViewById(R.id.lin_ImgLeft);
            lin_ImgRight=(LinearLayout) itemView.findViewById(R.id.lin_ImgRight);

            lin_notification=(LinearLayout)itemView.findViewById(R.id.lin_notification);
            tv_notifiText=(TextView)itemView.findViewById(R.id.tv_notifiText);
            tv_sendtimeNotiti=(TextView)itemView.findViewById(R.id.tv_sendtimeNotiti);


            lin_item=(LinearLayout) itemView.findViewById(R.id.lin_item);

            lin_left_cb=(LinearLayout)itemView.findViewById(R.id.lin_left_cb);
            lin_right_cb=(LinearLayout) itemView.findViewById(R.id.lin_right_cb);

            cb_left = (CheckBox) itemView.findViewById(R.id.cb_left);
            cb_right = (CheckBox) itemView.findViewById(R.id.cb_right);

            jmui_avatar_ivLeft = (ImageView) itemView.findViewById(R.id.jmui_avatar_ivLeft);
            jmui_avatar_ivRight = (ImageView) itemView.findViewById(R.id.jmui_avatar_ivRight);
            iv_fileLeft=(ImageView) itemView.findViewById(R.id.iv_fileLeft);
            iv_fileRight=(ImageView) itemView.findViewById(R.id.iv_fileRight);
            tv_contentLeft = (TextView) itemView.findViewById(R.id.tv_contentLeft);

            tv_sendtimeLeft = (TextView) itemView.findViewById(R.id.tv_sendtimeLeft);

            tv_nameLeft = (TextView) itemView.findViewById(R.id.tv_nameLeft);
            tv_isReadRight = (TextView) itemView.findViewById(R.id.tv_isReadRight);
            tv_contentRight = (TextView) itemView.findViewById(R.id.tv_contentRight);
            tv_sendtimeRight = (TextView) itemView.findViewById(R.id.tv_sendtimeRight);
            tv_isReadRight = (TextView) itemView.findViewById(R.id.tv_isReadRight);

            lin_left=(LinearLayout) itemView.findViewById(R.id.lin_left);
            lin_right=(LinearLayout) itemView.findViewById(R.id.lin_right);

            lin_speechLeft=(LinearLayout) itemView.findViewById(R.id.lin_speechLeft);
            lin_speechRight=(LinearLayout) itemView.findViewById(R.id.lin_speechRight);

            iv_speechLeft=(ImageView) itemView.findViewById(R.id.iv_speechLeft);
            iv_speechRight=(ImageView) itemView.findViewById(R.id.iv_speechRight);

            tv_speechLeft=(TextView) itemView.findViewById(R.id.tv_speechLeft);
            tv_speechRight=(TextView) itemView.findViewById(R.id.tv_speechRight);

            lin_FileLeft=(LinearLayout) itemView.findViewById(R.id.lin_FileLeft);
            lin_FileRight=(LinearLayout) itemView.findViewById(R.id.lin_FileRight);

            tv_fileLeft=(TextView) itemView.findViewById(R.id.tv_fileLeft);
            tv_fileRight=(TextView) itemView.findViewById(R.id.tv_fileRight);

            tv_fileSizeRight=(TextView) itemView.findViewById(R.id.tv_fileSizeRight);
            tv_fileSizeLeft=(TextView) itemView.findViewById(R.id.tv_fileSizeLeft);

        }

        public boolean getItemState() {
            // Returns the flag set by setVisibility, true until it is first called.
            return state;
        }

        public void setVisibility(boolean visibility) {
            state = visibility;
            // The cast holds because the RecyclerView sets its own LayoutParams on the row.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            // Restoring sets wrap-content height and full width. Hiding sets GONE and also shrinks
            // the params to 0 by 0, so the row takes no space. When the view already has the
            // target visibility, the early return skips the layout update.
            if (visibility) {
                if (this.itemView.getVisibility() == View.VISIBLE) {
                    return;
                }
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;

                this.itemView.setVisibility(View.VISIBLE);

            } else {
                if (this.itemView.getVisibility() == View.GONE) {
                    return;
                }
                this.itemView.setVisibility(View.GONE);

                lp.height = 0;
                lp.width = 0;

            }
            // The changed params must be set again for the new size to take effect.
            this.itemView.setLayoutParams(lp);

        }
    }


    /**
     * 添加数据
     * @param mChatMessageList2 历史消息
     */
    public void addList( List<MessageBean> mChatMessageList2){
        // The old size is the index of the first appended message.
        int position=this.mChatMessageList.size();

        // With 20 messages already held and 10 appended, the new rows are 20 to 29; inserting at
        // the old size is the same as appending.
        this.mChatMessageList.addAll(position, mChatMessageList2 );

        // Only the new range is announced, so the rows already on screen are not rebound.
        notifyItemRangeInserted(position, mChatMessageList2.size());
    }

    /**
     * 修改数据
     * @param mChatMessageList2 新消息
     */
    public void refresh(List<MessageBean> mChatMessageList2) {
        // Removing the list from itself empties it in place, so the caller's reference stays the
        // same list, now holding the new messages.
        this.mChatMessageList.removeAll(this.mChatMessageList);
        this.mChatMessageList.addAll(mChatMessageList2);

        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        // An index outside the list throws IndexOutOfBoundsException; after a removal every row is
        // rebound, not just the shifted ones.
        this.mChatMessageList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 长按聊天记录item，切换checkBox显示
     */
    private void itemLongClick(){
        // The listener is told before the per-message flags are reset, so it sees the new mode
        // while the old selection flags are still set.
        showCheckBoxTag=!showCheckBoxTag;
        if (myItemLongClickListener!=null){
            myItemLongClickListener.itemLongClickListener();
        }

        // Every message gets the new show flag and loses its selection, so switching the mode
        // either way starts with nothing selected.
        for(int i=0;i<mChatMessageList.size();i++){
            mChatMessageList.get(i).setSelectShowTag(showCheckBoxTag);
            mChatMessageList.get(i).setSelectTag(false);
        }

        notifyDataSetChanged();
    }

    public boolean getShowCheckBoxTag(){
        // Lets the screen know whether selection mode is on, for example to decide what a back
        // press does.
        return this.showCheckBoxTag;
    }

    public void hideCheckBox(){
        // Clears the show and select flags on every message and then rebinds all rows.
        for(int i=0;i<mChatMessageList.size();i++){
            mChatMessageList.get(i).setSelectShowTag(false);
            mChatMessageList.get(i).setSelectTag(false);
        }

        notifyDataSetChanged();
    }

    /**
     * 删除选中数据
     */
    public void delSelectItem(int position){
        // position is the conversation's index in DataCacheUtil, not a row index; it is passed on
        // to delListItem and clearItemSelect.
        for(int i=0;i<mChatMessageList.size();i++){
            LogUtil.e("CHATMSG","item=："+i+","+mChatMessageList.get(i).isSelectTag());
        }
        for(int i=0;i<mChatMessageList.size();i++){
            if(i<0){
                break;
            }

            // A selected message is deleted from the database and then removed by its app message
            // id from the conversation's cached lists. The step back by one then checks the same
            // index again; that relies on the removal also taking the message out of
            // mChatMessageList, meaning this list is one of those cached lists. Example: with rows
            // 2 and 3 selected, row 2 goes, the old row 3 moves to index 2, and it is checked
            // next.
            if(mChatMessageList.get(i).isSelectTag()){
                LogUtil.e("CHATMSG","删除："+i);
                UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().deleteDataS(mChatMessageList.get(i));//数据库删除
                delListItem(position,mChatMessageList.get(i).getAppMessId()); //私有变量删除
                LogUtil.e("CHATMSG","list.size=："+mChatMessageList.size()+",i="+i);
                i--;
            }else {
                LogUtil.e("CHATMSG","没删除："+i+","+mChatMessageList.get(i).isSelectTag());
            }

        }

        // Clears any flags left set in the cache and here, leaves selection mode and rebinds every
        // row.
        clearItemSelect(position); //清除已选择的消息
        showCheckBoxTag=false;

        notifyDataSetChanged();
    }

    /**
     * 删除私有变量数据
     * @param position 会话位置
     * @param msdId 消息id
     */
    public void delListItem(int position,String msdId){

        // Removes only the first cleartext entry with this id; the break keeps the loop from
        // stepping past the element that shifted into the freed slot. A cached entry with a null
        // app message id throws NullPointerException at equals.
        for(int i=0;i<DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().size();i++){
            if(DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().get(i).getAppMessId().equals(msdId)){
                DataCacheUtil.getInstance().getConversationBeanList().get(position).getCleartextMsgList().remove(i);
                break;
            }
        }

        // The same first-match removal runs on the conversation's message list.
        for(int i=0;i<DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().size();i++){
            if(DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().get(i).getAppMessId().equals(msdId)){
                DataCacheUtil.getInstance().getConversationBeanList().get(position).getMsgList().remove(i);
                break;
            }
        }
    }

    /**
     * 清除item的选中标识
     */
    private void clearItemSelect(int postion){
        // Selection is cleared in the conversation's cleartext list, its message list and the
        // adapter's list, in case they hold different objects.
        for(int i=0;i<DataCacheUtil.getInstance().getConversationBeanList().get(postion).getCleartextMsgList().size();i++){
            DataCacheUtil.getInstance().getConversationBeanList().get(postion).getCleartextMsgList().get(i).setSelectTag(false);
        }

        for(int i=0;i<DataCacheUtil.getInstance().getConversationBeanList().get(postion).getMsgList().size();i++){
            DataCacheUtil.getInstance().getConversationBeanList().get(postion).getMsgList().get(i).setSelectTag(false);
        }

        // Covers the adapter's own list as well, for when it is not one of the cached lists.
        for(int i=0;i<mChatMessageList.size();i++){
            mChatMessageList.get(i).setSelectTag(false);
        }

    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(String time) {

        // The timestamp string must be a decimal number of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        long timeMillis = Long.parseLong(time);
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //把毫秒值赋予给date对象
        Date date = new Date(timeMillis);
        // A new formatter on each call means no SimpleDateFormat instance is shared. It uses the
        // device's default time zone, so 0 gives "1970-01-01 00:00:00" only on a UTC device.
        return simpleDateFormat.format(date);
    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(Long time) {
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //把毫秒值赋予给date对象
        Date date = new Date(time);
        // A null Long throws NullPointerException when it is unboxed for the Date; the output has
        // the same pattern and time-zone rule as the String overload.
        return simpleDateFormat.format(date);
    }
}
