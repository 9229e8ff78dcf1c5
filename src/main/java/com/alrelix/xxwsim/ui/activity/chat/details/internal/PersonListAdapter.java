/*
 * Binds a list of FriendBean entries into group-member tiles in a RecyclerView, inflating one
 * group_member_list_item per entry. An entry whose id is "-1" is drawn as an add button instead of
 * a person. Tapping that tile opens the invite screen, and tapping any other tile opens that
 * person's details. The constructor keeps the caller's list reference, so the caller owns it and
 * must notify the adapter after changing it.
 */
package com.alrelix.xxwsim.ui.activity.chat.details.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.activity.group.create.InviteToJoinGroupsActivity;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.MyViewHolder> {
    
    private final List<FriendBean> list;
    private final Context con;
    
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final LinearLayout lin_item;
        private final ImageView iv_img;
        
        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            lin_item = view.findViewById(R.id.lin_item);
            iv_img = view.findViewById(R.id.iv_img);
        }
    }
    
    public PersonListAdapter(Context context, List<FriendBean> iconList) {
        list = iconList;
        this.con = context;
    }
    
    @Override
    public int getItemCount() {
        return list.size();
    }
    
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_member_list_item,
                viewGroup, false);
        return new MyViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, final int position) {
        final FriendBean bean = list.get(position);
        // The id "-1" marks the add entry. For example, two members plus one entry with id "-1"
        // show two named avatars and one add icon with an empty name. The click lambda captures
        // this flag, so each tile's click matches how it was drawn.
        boolean isAdd = bean.getId().equals("-1");
        if (isAdd){
            // The name is cleared explicitly because the holder may be recycled from a person tile
            // that still shows a name.
            viewHolder.tv_name.setText("");
            viewHolder.iv_img.setImageResource(R.mipmap.icon_add_member);
        } else {
            viewHolder.tv_name.setText(UserUtils.getName(bean));
            ImageViewUtils.setAvatar(this.con, viewHolder.iv_img, bean.getAvatar(), bean.getSex());
        }
        
        viewHolder.lin_item.setOnClickListener(v -> {
            if (isAdd){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNew", true);
                bundle.putString("type", "0");
                U.start(con, InviteToJoinGroupsActivity.class, bundle);
            } else {
                // Person tiles open the details screen through its static helper with the member's
                // id and name; this adapter's context is not passed.
                PersonDetailsActivity.startActivityForResult(bean.getId(), bean.getName());
            }
        });
    }
}
