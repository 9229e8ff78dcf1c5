/*
 * Lists a group's members as name-and-avatar rows and passes row taps to an OnItemClickListener.
 * Rows whose id is "-1" or "-2" show fixed add and remove icons in place of an avatar. A tap on
 * these rows hands over the bound item just as it does for any other row. The list given to the
 * constructor is kept and changed in place by addList, refresh and removeItem, and each of them
 * notifies RecyclerView afterwards.
 */
package com.alrelix.xxwsim.ui.activity.group.details.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.common.listener.OnItemClickListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;
import java.util.Objects;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.MyViewHolder> {

    private OnItemClickListener<GroupMemberBean> listener;
    private List<GroupMemberBean> list;
    private Context con;
    public GroupMemberListAdapter(Context con, List<GroupMemberBean> iconList) {
        list = iconList;
        this.con = con;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_member_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        GroupMemberBean itemIcon = list.get(position);
        viewHolder.tv_name.setText(UserUtils.getName(itemIcon));
        // Ids "-1" and "-2" mark the add-member and remove-member entries
        if (Objects.equals(itemIcon.getId(), "-1")) {
            viewHolder.iv_img.setImageResource(R.mipmap.icon_add_member);
        } else if (Objects.equals(itemIcon.getId(), "-2")) {
            viewHolder.iv_img.setImageResource(R.mipmap.icon_remove_member);
        } else {
            ImageViewUtils.setAvatar(con, viewHolder.iv_img, itemIcon.getAvatar(), itemIcon.getSex());
        }
        // The position and item are captured at bind time. The null check lets a row be tapped
        // before a listener has been set, with nothing happening.
        viewHolder.lin_item.setOnClickListener(view -> {
            if(listener != null)
                listener.onItemClick(position, itemIcon);
        });
    }

    public void setItemClickListener(OnItemClickListener<GroupMemberBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GroupMemberBean getItem(int i) {
        return U.get(list, i);
    }

    public void addList(List<GroupMemberBean> addMessageList) {
        // Items are appended at the end. For example, 8 members plus 2 new ones notifies an insert
        // at positions 8 and 9.
        int start = list.size();
        list.addAll(start, addMessageList);
        notifyItemRangeInserted(start, addMessageList.size());
    }

    public void refresh(List<GroupMemberBean> addMessageList){
        // Empties the list in place and keeps the same object, so whoever passed the list to the
        // constructor sees the new contents.
        this.list.removeAll(this.list);
        this.list.addAll(addMessageList);
        notifyDataSetChanged();
    }

    public void removeItem(int i) {
        // A full rebind follows rather than a single removal, so every visible row is bound again
        // and its click handler captures its new position.
        list.remove(i);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_unit;
        private ImageView iv_img;
        private LinearLayout lin_item;
        public MyViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            lin_item = v.findViewById(R.id.lin_item);
            iv_img = v.findViewById(R.id.iv_img);
        }
    }

}
