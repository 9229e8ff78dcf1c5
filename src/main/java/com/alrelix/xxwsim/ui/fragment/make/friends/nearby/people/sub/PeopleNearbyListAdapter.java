/*
 * RecyclerView adapter that turns PeopleNearbyBean items into rows showing an avatar, a nickname
 * and a second line. That second line joins the sex text with either an age range or a distance,
 * depending on the type given at construction. The adapter holds the caller's list by reference,
 * and addList, refresh and removeItem change that list in place before notifying the view. A click
 * on a row goes to the listener together with the holder and the item bound to it.
 */
package com.alrelix.xxwsim.ui.fragment.make.friends.nearby.people.sub;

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
import com.alrelix.xxwsim.bean.PeopleNearbyBean;
import com.alrelix.xxwsim.bean.android.list.view.OnClickItemListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.List;

public class PeopleNearbyListAdapter extends RecyclerView.Adapter<PeopleNearbyListAdapter.MyViewHolder> {
    private final LayoutInflater mInflater;
    private final Context context;
    private final List<PeopleNearbyBean> list;
    private final OnClickItemListener<MyViewHolder, PeopleNearbyBean> onClickItemListener;//点击事件
    private final String type;

    /**
     * The list is stored without a copy, so changes made here and by the caller to the same list
     * are seen by both.
     */
    public PeopleNearbyListAdapter(Context context, List<PeopleNearbyBean> iconList, OnClickItemListener<MyViewHolder,PeopleNearbyBean> onClickItemListener, String type) {
        this.mInflater = LayoutInflater.from(context);
        this.list = iconList;
        this.context = context;
        this.onClickItemListener = onClickItemListener;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.people_nearby_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        final PeopleNearbyBean itemData = list.get(i);
        myViewHolder.txtNickname.setText(U.get(itemData.getNickName()));
        final String sex = UserUtils.getSexStr(itemData.getSex());
        final String distanceInterval = itemData.getDistanceInterval();
        final boolean hasSex = U.notEmpty(sex);
        // For type "special" or "sincere" the second part is the age range; for any other type,
        // including null, it is the distance interval.
        final String tempData = ("special".equals(type) || "sincere".equals(type)) ? getAgeRange(context, itemData): U.get(distanceInterval);
        final boolean hasTempData = U.notEmpty(tempData);
        // The separator appears only when both parts are non-empty: sex "A" with tempData "B"
        // gives "A - B", while an empty sex gives just "B".
        myViewHolder.txtSex.setText(sex + ((hasSex&&hasTempData)?" - ":"") + tempData);
        ImageViewUtils.setAvatar(context, myViewHolder.imgAvatar, itemData.getAvatar(), null);
        // The lambda captures the item bound at this position, so a recycled holder gets a new
        // listener with its new item on each bind.
        myViewHolder.layoutItem.setOnClickListener((v)-> onClickItemListener.onClickItemSubView(v, myViewHolder, itemData));
    }

    /**
     * Maps the age codes "0" to "5" to string resources; any other code returns an empty string,
     * which also suppresses the separator in onBindViewHolder.
     */
    private static String getAgeRange(Context context, PeopleNearbyBean itemData) {
        final String ageType = itemData.getAgeType();
        switch (ageType) {
            case "0":
                return context.getString(R.string.ageAll);
            case "1":
                return context.getString(R.string.ageMost35);
            case "2":
                return context.getString(R.string.age35To45);
            case "3":
                return context.getString(R.string.age45To55);
            case "4":
                return context.getString(R.string.age55To65);
            case "5":
                return context.getString(R.string.ageLeast65);
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<PeopleNearbyBean> addMessageList) {
        // The old size is read before adding, so the notified range starts at the old end: 10
        // items plus 5 new gives notifyItemRangeInserted(10, 5).
        int startSize = list.size();
        list.addAll(startSize, addMessageList);
        notifyItemRangeInserted(startSize, addMessageList.size());
    }

    /**
     * Clears first and then copies the new items in, so a null newList leaves an empty list; the
     * whole view is redrawn.
     */
    public void refresh(List<PeopleNearbyBean> newList) {
        list.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's four views once per inflated row so that binding does not search the
     * layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgAvatar;
        private final TextView txtNickname;
        private final LinearLayout layoutItem;
        private final TextView txtSex;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            txtSex = itemView.findViewById(R.id.txtSex);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
        }
    }

}
