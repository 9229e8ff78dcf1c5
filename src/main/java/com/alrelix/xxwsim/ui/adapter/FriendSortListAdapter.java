/*
 * Shows friends grouped by the letter in each SortFriendBean's fistLetter, printing that letter as
 * a header only on the first row of each group. Rows bind the name from UserUtils.getName and the
 * avatar through ImageViewUtils.setAvatar. The section lookups scan from the top of the list, so
 * they rely on the list being sorted with equal letters next to each other. Row taps report the
 * bound position to the first listener.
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
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.SortFriendBean;
import com.alrelix.xxwsim.listener.MyItemClickListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;

/**
 * 分组列表
 */
public class FriendSortListAdapter extends RecyclerView.Adapter<FriendSortListAdapter.MyViewHolder> {

    private  List<SortFriendBean> list;
    private Context con;

    private MyItemClickListener listener;
    private MyItemClickListener listener2;

    private LayoutInflater mInflater;

    public FriendSortListAdapter(Context con, List<SortFriendBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_sort_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every item must carry a non-null friendBean, or binding fails.
        FriendBean friend = list.get(position).friendBean;
        holder.tv_name.setText(UserUtils.getName(friend));
        ImageViewUtils.setAvatar(con, holder.iv_img, friend.getAvatar(), friend.getSex());

        holder.lin_item.setOnClickListener(view -> {
            if (listener != null) {
                listener.itemClickListener(position);
            }
        });

        // The section is the first character's code, and the header shows when this row is the
        // first one with that letter. For letters A, A, B, position 1 has section 65, whose first
        // position is 0, so its header is hidden. Position 2 starts B and shows its header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tv_fistletters.setVisibility(View.VISIBLE);
            holder.tv_fistletters.setText(list.get(position).fistLetter);
        } else {
            holder.tv_fistletters.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener2(MyItemClickListener listener) {
        this.listener2 = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<SortFriendBean> addMessageList) {
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<SortFriendBean> newList) {
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        list.remove(positon);
        notifyDataSetChanged();
    }

    public int getSectionForPosition(int position) {
        // Returns the char code of the raw first character. fistLetter must be non-empty, or
        // charAt throws.
        return list.get(position).fistLetter.charAt(0);
    }

    public int getPositionForSection(int section) {
        // Compares the uppercased first character of each item with section and returns the first
        // match, or -1 after a full pass with no match.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).fistLetter;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionForSection(String str) {
        // str must be non-empty. Its first character is compared as given, not uppercased, against
        // each item's uppercased letter.
        char firstChar = str.charAt(0);
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).fistLetter;
            char firstCharac = sortStr.toUpperCase().charAt(0);
            if (firstCharac == firstChar) {
                return i;
            }
        }
        return -1;
    }

    public String getAlpha(int position) {
        // When U.get yields null for the position, an empty string is returned instead of a
        // letter.
        SortFriendBean bean = U.get(list, position);
        if(bean == null) return "";
        return  bean.fistLetter;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private LinearLayout lin_item;
        private ImageView iv_img;
        private TextView tv_fistletters;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            lin_item = itemView.findViewById(R.id.lin_item);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_fistletters = itemView.findViewById(R.id.tv_fistletters);
        }
    }
}
