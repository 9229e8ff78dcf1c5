/*
 * Adapts a list of nearby people to RecyclerView rows showing nickname, sex label and avatar, and
 * sends each row tap to a listener together with its holder and bean. It holds the caller's list
 * by reference, so its mutators (refresh, addList, removeItem) change the caller's data too.
 */
package com.alrelix.xxwsim.ui.fragment.nearby.people.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.PeopleNearbyBean;
import com.alrelix.xxwsim.bean.android.list.view.OnClickItemListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;

public class PeopleNearbyListAdapter extends RecyclerView.Adapter<PeopleNearbyListAdapter.MyViewHolder> {
    private final LayoutInflater mInflater;
    private final List<PeopleNearbyBean> list;
    private final Context con;
    private final OnClickItemListener<MyViewHolder, PeopleNearbyBean> onClickItemListener;


    public PeopleNearbyListAdapter(Context context, List<PeopleNearbyBean> iconList, OnClickItemListener<MyViewHolder, PeopleNearbyBean> onClickItemListener) {
        mInflater = LayoutInflater.from(context);
        // The list is not copied; callers and this adapter share one instance.
        this.list = iconList;
        this.con = context;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.people_nearby_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        PeopleNearbyBean peopleNearby = list.get(position);

        viewHolder.txtNickname.setText(U.get(peopleNearby.getNickName()));
        viewHolder.txtSex.setText(UserUtils.getSexStr(peopleNearby.getSex()));

        ImageViewUtils.setAvatar(con, viewHolder.imgAvatar, peopleNearby.getAvatar(), null);

        // The listener is set again on every bind because holders are recycled. Capturing the bean
        // for this position makes a tap report the row's current person.
        viewHolder.layoutItem.setOnClickListener((View.OnClickListener) view -> onClickItemListener.onClickItemSubView(view, viewHolder, peopleNearby));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<PeopleNearbyBean> addMessageList) {
        // New items go at the end. For example, with 5 existing items and 3 added, the insertion
        // is reported at position 5 with count 3.
        int position = list.size();
        list.addAll(position, addMessageList);
        notifyItemRangeInserted(position, addMessageList.size());
    }

    /**
     * The parameter shadows the field. Passing null just empties the list, and every row is
     * redrawn.
     */
    public void refresh(List<PeopleNearbyBean> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * p must be between 0 and size − 1, or List.remove throws. All rows are rebound afterwards.
     */
    public void removeItem(int p) {
        this.list.remove(p);
        notifyDataSetChanged();
    }

    /**
     * The child views are looked up once here, so binding does not search the layout each time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtNickname;//昵称
        private final TextView txtSex;//性别
        private final LinearLayout layoutItem;//整个item布局
        private final ImageView imgAvatar;//头像

        public MyViewHolder(View root) {
            super(root);
            txtNickname = root.findViewById(R.id.txtNickname);
            txtSex = root.findViewById(R.id.txtSex);
            layoutItem = root.findViewById(R.id.layoutItem);
            imgAvatar = root.findViewById(R.id.imgAvatar);
        }



    }
}
