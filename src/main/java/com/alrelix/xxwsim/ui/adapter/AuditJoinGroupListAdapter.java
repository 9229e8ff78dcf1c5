/*
 * Shows group join requests in a RecyclerView. Each row says who invited whom into which group and
 * shows the group avatar with accept and reject buttons. The adapter renders straight from the
 * list passed to the constructor, so addList, refresh and removeItem change that same list object
 * and then notify the view. Taps are not handled here. The row, yes and no views pass the bound
 * position to one of three MyItemClickListener callbacks, and a callback left null makes that tap
 * do nothing.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.ApplyGroupBean;
import com.alrelix.xxwsim.listener.MyItemClickListener;

import java.util.List;

/**
 * 求加入群聊的列表
 */
public class AuditJoinGroupListAdapter extends RecyclerView.Adapter<AuditJoinGroupListAdapter.MyViewHolder> {

    /**
     * Backing data shared with the caller. Changes made through the methods below are followed by
     * the matching notify call.
     */
    private List<ApplyGroupBean> list;
    private Context con;

    private MyItemClickListener listener;
    /**
     * listener2 is fired by the yes button and listener3 by the no button, and both receive the
     * row position.
     */
    private MyItemClickListener listener2,listener3;

    private LayoutInflater mInflater;

    public AuditJoinGroupListAdapter(Context con, List<ApplyGroupBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audit_join_group_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ApplyGroupBean sourceBean = list.get(position);
        holder.tv_name.setText(sourceBean.getFromName());

        // Builds the sentence as fromName + 邀请 + userName + 加入群聊 + groupName. The span offsets
        // below depend on this exact order and on the fixed phrases being 2 and 4 characters long.
        String text = sourceBean.getFromName()+"邀请"+sourceBean.getUserName()+"加入群聊"+sourceBean.getGroupName();
        SpannableString span = new SpannableString(text);
        // Colours the two characters 邀请 black. With fromName "Ann" (3) and userName "Bo" (2), the
        // text is "Ann邀请Bo加入群聊G". This span then covers 3..5, and the next one covers 7..11, which
        // is the four characters of 加入群聊.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), sourceBean.getFromName().length(), sourceBean.getFromName().length()+2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), sourceBean.getFromName().length()+2+sourceBean.getUserName().length(),
                sourceBean.getFromName().length()+2+sourceBean.getUserName().length()+4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_name.setText(span);


        // A non-empty avatar URL is loaded circle-cropped, with icon_head as the error image. A
        // null or empty URL sets icon_group_head2 directly, which also replaces any image left
        // over from a recycled row.
        if(sourceBean.getGroupAvatar()!=null && sourceBean.getGroupAvatar().length()>0){
            Glide.with(con)
                    .load(sourceBean.getGroupAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.mipmap.icon_head).into(holder.iv_head);
        } else {
            holder.iv_head.setImageResource(R.mipmap.icon_group_head2);
        }

        // The position is captured at bind time. After removeItem, notifyDataSetChanged rebinds
        // every row, so these captured values are renewed.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClickListener(position);
                }
            }
        });

        holder.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.itemClickListener(position);
                }
            }
        });

        holder.tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener3 != null) {
                    listener3.itemClickListener(position);
                }
            }
        });
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }
    public void setBtnYesClickListener(MyItemClickListener listener) {
        this.listener2 = listener;
    }
    public void setBtnNoClickListener(MyItemClickListener listener) {
        this.listener3 = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<ApplyGroupBean> addMessageList) {
        // Appends at the end and reports only the new range; for example, 5 existing items plus 3
        // added notifies positions 5 to 7.
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<ApplyGroupBean> newList) {
        // Empties the list in place rather than replacing it, so the caller's reference stays the
        // one the adapter reads.
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon){
        // Throws if positon is out of range. A full rebind follows so click handlers pick up the
        // shifted positions.
        list.remove(positon);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_yes;
        private TextView tv_no;
        private ImageView iv_head;
        private LinearLayout lin_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_yes =  itemView.findViewById(R.id.tv_yes);
            tv_no =  itemView.findViewById(R.id.tv_no);
            iv_head =  itemView.findViewById(R.id.iv_head);
            lin_item =  itemView.findViewById(R.id.lin_item);
         }
    }
}
