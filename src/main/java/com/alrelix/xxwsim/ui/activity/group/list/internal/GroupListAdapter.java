/*
 * Shows groups as name-and-avatar rows, and a tap opens GroupChatActivity with the group's id and
 * name in a Bundle. DIFF_CALLBACK tells ListAdapter how to match items between submitted lists: it
 * matches by id for identity and by name and avatar for content. As a result, a changed name or
 * avatar rebinds a row, while a change in other fields alone does not. The constructor submits the
 * first list, and binding and counting read the list that the differ has committed.
 */
package com.alrelix.xxwsim.ui.activity.group.list.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.GroupsBean;
import com.alrelix.xxwsim.ui.activity.GroupChatActivity;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;
import java.util.Objects;

/**
 * A ListAdapter with a diff callback. It binds and counts from the list the differ has committed.
 */
public class GroupListAdapter extends ListAdapter<GroupsBean, GroupListAdapter.MyViewHolder> {

    private final LayoutInflater mInflater;
    private final Context con;
    /**
     * A null list starts the adapter with no rows.
     */
    public GroupListAdapter(Context con, List<GroupsBean> iconList) {
        super(DIFF_CALLBACK);
        mInflater = LayoutInflater.from(con);
        // The first list submitted to an empty ListAdapter is applied without diffing. The
        // inflater is set before this call, and con is set right after it.
        super.submitList(iconList);
        this.con = con;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_group_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // Reads getItem, so rows come from the list the differ has committed.
        GroupsBean itemIcon = getItem(position);
        viewHolder.tv_name.setText(itemIcon.getName());
        ImageViewUtils.setGroupAvatar(con, viewHolder.iv_img, itemIcon.getAvatar());
        // The Bundle is built on each tap from the item bound to this holder and is passed under
        // the keys "id" and "name".
        viewHolder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", itemIcon.getId());
            bundle.putString("name", itemIcon.getName());
            U.start(GroupChatActivity.class, bundle);
        });
    }

    @Override
    public int getItemCount() {
        // getCurrentList returns an empty list until one has been submitted, so the count is 0 in
        // that case.
        return getCurrentList().size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView iv_img;
        public MyViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            iv_img = v.findViewById(R.id.iv_img);
        }
    }

    private static final DiffUtil.ItemCallback<GroupsBean> DIFF_CALLBACK = new DiffUtil.ItemCallback<GroupsBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull GroupsBean oldItem, @NonNull GroupsBean newItem) {
            // Beans with equal ids count as the same row, so a list where they move or change is
            // animated as a move or change rather than a removal and an insert.
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull GroupsBean oldItem, @NonNull GroupsBean newItem) {
            // Only the two fields that onBindViewHolder shows are compared. When both match, the
            // row is left as it is.
            return Objects.equals(oldItem.getName(), newItem.getName())
                    && Objects.equals(oldItem.getAvatar(), newItem.getAvatar());
        }
    };

}
