/*
 * Displays friend search results as name and avatar rows and opens PersonDetailsActivity for the
 * tapped result. It takes no click listener, because navigation happens inside the adapter.
 * addList, refresh and removeItem edit the list given to the constructor and then notify the
 * RecyclerView.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.SearchFriendBean;
import com.alrelix.xxwsim.bean.StrangerBean;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.util.android.ImageViewUtils;

import java.util.List;

public class SearchFriendListAdapter extends RecyclerView.Adapter<SearchFriendListAdapter.MyViewHolder> {

    private List<SearchFriendBean> list;
    private Context con;

    private LayoutInflater mInflater;

    public SearchFriendListAdapter(Context con, List<SearchFriendBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_search_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        SearchFriendBean sourceBean = list.get(position);

        holder.tv_name.setText(sourceBean.getName());
        ImageViewUtils.setAvatar(con, holder.iv_img, sourceBean.getAvatar(), sourceBean.getSex());

        // Wraps the search result in a StrangerBean before opening the details screen. sourceBean
        // is captured on each bind, so a recycled row opens the result it currently shows.
        holder.itemView.setOnClickListener(view -> {
            PersonDetailsActivity.startActivity(new StrangerBean(sourceBean));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<SearchFriendBean> addMessageList) {
        // New results go after the existing ones, and only the inserted range is notified.
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<SearchFriendBean> newList) {
        // Empties the list in place, keeping the same object the adapter reads, then copies in the
        // new results.
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        // Throws for an out-of-range position, and a full rebind follows.
        list.remove(positon);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
