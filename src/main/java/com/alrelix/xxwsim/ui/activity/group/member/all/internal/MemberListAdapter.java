/*
 * Lists the members of a group chat, and tapping an avatar opens PersonDetailsActivity for that
 * member. The isMaster flag is fixed at construction and decides the rest of each row. When the
 * flag is false, the layoutMore view is hidden and the row has no click handler. When it is true,
 * a row tap goes to the OnItemClickListener with the holder's current adapter position.
 */
package com.alrelix.xxwsim.ui.activity.group.member.all.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.common.listener.OnItemClickListener;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;

/**
 * 群聊-群成员，列表
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MyViewHolder> {

    private final LayoutInflater mInflater;
    private OnItemClickListener<GroupMemberBean> listener;
    private List<GroupMemberBean> list;
    private final Context con;
    private final boolean isMaster;
    public MemberListAdapter(Context con, List<GroupMemberBean> iconList, boolean isMaster) {
        mInflater = LayoutInflater.from(con);
        list = iconList;
        this.con = con;
        this.isMaster = isMaster;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_member_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        GroupMemberBean itemIcon = list.get(position);
        viewHolder.txtName.setText(UserUtils.getName(itemIcon));
        ImageViewUtils.setAvatar(con, viewHolder.imgAvatar, itemIcon.getAvatar(), null);
        viewHolder.imgAvatar.setOnClickListener(v -> {
            PersonDetailsActivity.startActivity(itemIcon.getId(), itemIcon.getName());
        });
        if (!isMaster) {
            viewHolder.layoutMore.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not at bind time, because removeItem shifts
                // later rows without rebinding them. NO_POSITION means the row is being removed or
                // the data was reset, and the click is then ignored.
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos, itemIcon);
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener<GroupMemberBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void removeItem(int i) {
        // notifyItemRemoved moves later rows up without rebinding them. For example, after row 2
        // is removed, the old row 3 reports position 2 only through getAdapterPosition.
        list.remove(i);
        notifyItemRemoved(i);
    }

    public void setList(List<GroupMemberBean> newList) {
        // The reference is replaced rather than copied, so later removeItem calls change newList
        // itself. notifyDataSetChanged then rebinds every visible row.
        this.list = newList;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtName;
        private final ImageView imgAvatar;
        private final View layoutMore;
        public MyViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            layoutMore = v.findViewById(R.id.layoutMore);
        }
    }

}
