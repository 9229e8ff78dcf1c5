/*
 * Renders the conversation list with an unread dot per row, handing name, time, preview text and
 * image to MsgUtils.displayInfoForChatList. Row taps go to the single MyItemClickListener with the
 * bound position, and getClickData lets the receiver look up that conversation. reset swaps in a
 * new list object, while addList and the list form of refresh edit the current one. The string
 * form of refresh redraws only the row whose friend has the given id.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.listener.MyItemClickListener;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.app.MsgUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

/**
 * 聊天列表
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> {

    private List<ConversationBean> list;
    private Context con;

    private MyItemClickListener listener;

    private LayoutInflater mInflater;

    public ChatListAdapter(Context con, List<ConversationBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    public void reset(List<ConversationBean> conversationList) {
        // Adopts the passed list itself, so later addList, refresh or removeItem calls change the
        // caller's list.
        this.list = conversationList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ConversationBean bean = list.get(position);
        // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
        // between read and unread.
        holder.iv_redDot.setVisibility(bean.isNewMessage() ? View.VISIBLE: View.INVISIBLE);

        MsgUtils.displayInfoForChatList(bean, con, holder.tv_name, holder.tv_time, holder.tv_content, holder.iv_img);

        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClickListener(position);
                }
            }
        });
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions come from click callbacks, and an index outside the list throws.
     */
    public ConversationBean getClickData(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<ConversationBean> addMessageList) {
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<ConversationBean> newList) {
        // Clears in place so the adapter keeps reading the same list object.
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        // Throws for an out-of-range position. The full rebind refreshes the positions captured by
        // click handlers.
        list.remove(positon);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the first conversation whose friend id equals targetUserId. An id that
     * U.isEmpty rejects returns at once, conversations without a friend never match, and no match
     * notifies nothing.
     */
    public void refresh(String targetUserId) {
        if(U.isEmpty(targetUserId)) return;
        int i = ListUtils.indexOf(list,
                o -> {
                    FriendBean friend = o.getFriend();
                    return friend != null && U.equals(friend.getId(), targetUserId);
                });
        if (i >= 0) {
            notifyItemChanged(i);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private LinearLayout lin_item;
        private ImageView iv_redDot;
        private ImageView iv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time =  itemView.findViewById(R.id.tv_time);
            tv_content =  itemView.findViewById(R.id.tv_content);
            lin_item =  itemView.findViewById(R.id.lin_item);
            iv_redDot =  itemView.findViewById(R.id.iv_redDot);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
