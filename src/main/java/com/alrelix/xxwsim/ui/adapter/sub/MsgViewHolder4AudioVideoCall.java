/*
 * Holds direct references to the views of one chat-message row for an audio or video call record,
 * and lets the adapter collapse or restore that row. The constructor looks each view up once by
 * id, so binding code can reach the views without searching again. An id that is absent from the
 * inflated layout leaves its field null. Most views come in Left and Right pairs for the two sides
 * of the conversation. There are also shared ones such as the checkbox, avatar, burn icons and
 * call-status widgets. The state flag and setVisibility work as a pair: setVisibility records the
 * state it was asked for, and getItemState reports that state back to the adapter.
 */
package com.alrelix.xxwsim.ui.adapter.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.ui.view.layout.InterceptLinearLayout;

public class MsgViewHolder4AudioVideoCall extends RecyclerView.ViewHolder
{
    public TextView tv_display_nameLeft;
    public TextView tv_contentLeft;
    public TextView tv_sendtimeLeft;
    public ImageView imgAvatar;
    public TextView tv_isReadLeft;
    public ImageView iv_ImgLeft;
    public LinearLayout lin_ImgLeft;
    public CheckBox check;
    public LinearLayout lin_item;
    public TextView tv_display_nameRight;
    public TextView tv_contentRight;
    public TextView txtSendTime;
    public TextView tv_isReadRight;
    public ImageView iv_ImgRight;
    public LinearLayout lin_ImgRight;
    public InterceptLinearLayout layoutItemBody;
    public LinearLayout lin_FileLeft;
    public LinearLayout lin_FileRight;
    public TextView tv_fileLeft;
    public TextView tv_fileRight;
    public TextView tv_fileSizeRight;
    public TextView tv_fileSizeLeft;
    public ImageView iv_fileRight;
    public ImageView iv_fileLeft;

    public TextView txtSelfMsgExtraHint;
    public TextView txtFriendMsgExtraHint;

    //阅后即焚相关的
    public ImageView imgBurnForMsgLeft;
    public ImageView imgBurnForMsgRight;
    public TextView txtBurnCountDown;
    public ViewGroup layoutCheck;

    //Video
    public TextView txtCallStatusStr;
    public ImageView imgCallTypeIcon;
    public ViewGroup layoutMsgBody;

    public LinearLayout lin_speechLeft;
    public ImageView iv_speechLeft;
    public TextView tv_speechLeft;

    public LinearLayout lin_speechRight;
    public ImageView iv_speechRight;
    public TextView tv_speechRight;

    /**
     * Holds the last visibility requested through setVisibility. It starts true, so a newly
     * created row reports itself as shown before any call.
     */
    public boolean state = true;

    /**
     * Binds fields from a row view that is already inflated. Each result is cast to the field's
     * declared type, so a layout whose id points at a different kind of widget throws
     * ClassCastException here rather than later during binding.
     */
    public MsgViewHolder4AudioVideoCall(View view)
    {
        super(view);
        txtCallStatusStr = (TextView) view.findViewById(R.id.txtCallStatusStr);
        imgCallTypeIcon = (ImageView) view.findViewById(R.id.imgCallTypeIcon);
        layoutMsgBody = (ViewGroup) view.findViewById(R.id.layoutMsgBody);

        txtFriendMsgExtraHint = (TextView) view.findViewById(R.id.txtFriendMsgExtraHint);
        txtSelfMsgExtraHint = (TextView) view.findViewById(R.id.txtSelfMsgExtraHint);

        lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
        lin_ImgRight = (LinearLayout) view.findViewById(R.id.lin_ImgRight);
        lin_ImgLeft = (LinearLayout) view.findViewById(R.id.lin_ImgLeft);
        iv_ImgRight = (ImageView) view.findViewById(R.id.iv_ImgRight);
        iv_ImgLeft = (ImageView) view.findViewById(R.id.iv_ImgLeft);
        layoutCheck = view.findViewById(R.id.layoutCheck);
        check = view.findViewById(R.id.check);
        imgAvatar = view.findViewById(R.id.imgAvatar);

        iv_fileLeft = view.findViewById(R.id.iv_fileLeft);
        iv_fileRight = view.findViewById(R.id.iv_fileRight);
        tv_contentLeft = (TextView) view.findViewById(R.id.tv_contentLeft);
        tv_sendtimeLeft = (TextView) view.findViewById(R.id.tv_sendtimeLeft);
        tv_display_nameLeft = (TextView) view.findViewById(R.id.tv_display_nameLeft);
        tv_isReadRight = (TextView) view.findViewById(R.id.tv_isReadRight);

        tv_contentRight = (TextView) view.findViewById(R.id.tv_contentRight);
        txtSendTime = view.findViewById(R.id.txtSendTime);
        tv_isReadRight = (TextView) view.findViewById(R.id.tv_isReadRight);
        layoutItemBody = view.findViewById(R.id.layoutItemBody);

        //语音条
        lin_speechLeft = view.findViewById(R.id.lin_speechLeft);
        lin_speechRight = view.findViewById(R.id.lin_speechRight);
        iv_speechLeft = view.findViewById(R.id.iv_speechLeft);
        iv_speechRight = view.findViewById(R.id.iv_speechRight);
        tv_speechLeft = view.findViewById(R.id.tv_speechLeft);
        tv_speechRight = view.findViewById(R.id.tv_speechRight);

        lin_FileLeft = view.findViewById(R.id.lin_FileLeft);
        lin_FileRight = view.findViewById(R.id.lin_FileRight);
        tv_fileLeft = view.findViewById(R.id.tv_fileLeft);
        tv_fileRight = view.findViewById(R.id.tv_fileRight);
        tv_fileSizeRight = view.findViewById(R.id.tv_fileSizeRight);
        tv_fileSizeLeft = view.findViewById(R.id.tv_fileSizeLeft);

        imgBurnForMsgLeft = view.findViewById(R.id.imgBurnForMsgLeft);
        imgBurnForMsgRight = view.findViewById(R.id.imgBurnForMsgRight);
        txtBurnCountDown = view.findViewById(R.id.txtBurnCountDown);

    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView adds the row to its parent itself;
     * root still supplies the layout params that setVisibility later edits.
     */
    public MsgViewHolder4AudioVideoCall(LayoutInflater inflater, @LayoutRes int resource, ViewGroup root)
    {
        this(inflater.inflate(resource, root, false));
    }

    /**
     * Returns the flag last passed to setVisibility, even when that call returned early without
     * touching the view.
     */
    public boolean getItemState()
    {
        return state;
    }

    /**
     * Hiding pairs GONE with a zero layout size so the RecyclerView gives the row no space.
     * Showing restores WRAP_CONTENT height and MATCH_PARENT width, which overwrites any other size
     * set on the row's params.
     */
    public void setVisibility(boolean b)
    {
        state = b;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (b)
        {
            // The row is already visible, so the params are left untouched and an earlier size
            // change is not reset.
            if (itemView.getVisibility() == View.VISIBLE)
            {
                return;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (itemView.getVisibility() == View.GONE)
            {
                return;
            }
            itemView.setVisibility(View.GONE);
            // For example, a row 120px tall becomes 0 by 0, and the neighbouring rows close the
            // gap.
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Reassigning the params makes the view request a new layout, so the size change takes
        // effect.
        itemView.setLayoutParams(layoutParams);
    }

}
