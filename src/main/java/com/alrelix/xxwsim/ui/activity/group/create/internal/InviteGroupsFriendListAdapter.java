/*
 * Shows a checkable list of friends to invite to a group and reports how many are checked. Each
 * row's checked state is stored on its FriendRes item through the select tag. onBindViewHolder
 * copies that tag into the CheckBox before it attaches the change listener, so only changes made
 * afterwards move the shared selectedCount. A tap anywhere on the row toggles the CheckBox and
 * goes through the same listener. removeItem lowers the count when the removed friend was checked,
 * and each count change from a CheckBox is passed to the OnSelectedCountChangeListener given to
 * setOnSelectedCountChangeListener.
 */
package com.alrelix.xxwsim.ui.activity.group.create.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.FriendRes;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.ImageViewUtils;

import java.util.List;

public class InviteGroupsFriendListAdapter extends RecyclerView.Adapter<InviteGroupsFriendListAdapter.MyViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * The list passed to the constructor is stored as is, so addList, refresh and removeItem
     * change that same list object.
     */
    private final List<FriendRes> list;
    private final Context con;
    private OnSelectedCountChangeListener listener;
    /**
     * Changes when a checkbox fires after binding and when a checked row is removed. It starts at
     * 0, and refresh and addList leave it unchanged.
     */
    private int selectedCount = 0;
    public InviteGroupsFriendListAdapter(Context con, List<FriendRes> iconList) {
        mInflater = LayoutInflater.from(con);
        list = iconList;
        this.con = con;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.invite_groups_friend_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        FriendRes itemIcon = list.get(position);

        // A non-empty getBz value is shown in place of the name, and an empty or null one falls
        // back to getName.
        if (itemIcon.getBz() != null && itemIcon.getBz().length() > 0) {

            viewHolder.tv_name.setText(itemIcon.getBz() + "");
        } else {
            viewHolder.tv_name.setText(itemIcon.getName() + "");
        }
        // Detach the listener of a recycled holder so restoring the state does not count as a click
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        viewHolder.checkbox.setChecked(itemIcon.isSelectTag());

        ImageViewUtils.setAvatar(con, viewHolder.iv_img, itemIcon.getAvatar(), null);

        // The row tap reads the item's stored tag rather than the CheckBox and sets the opposite
        // value. setChecked then fires the listener below, which updates the tag and the count.
        viewHolder.lin_item.setOnClickListener(view -> viewHolder.checkbox.setChecked(!itemIcon.isSelectTag()));
        viewHolder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtil.e("CHATMSG", "checkBox点击="+isChecked);
            // Storing the state on the item lets a later rebind of this row restore it before the
            // listener is attached again.
            list.get(position).setSelectTag(isChecked);
            if(isChecked){
                selectedCount++;
            } else {
                selectedCount--;
            }
            // Example: with two rows checked the count is 2, and unchecking one of them calls
            // onChange(1).
            listener.onChange(selectedCount);
        });
    }

    public void setOnSelectedCountChangeListener(OnSelectedCountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<FriendRes> addMessageList) {
        // New items go after the current last row. For example, 10 rows plus 5 new items notifies
        // an insert at positions 10 to 14.
        int start = list.size();
        list.addAll(start, addMessageList);
        notifyItemRangeInserted(start, addMessageList.size());
    }

    public void refresh(List<FriendRes> addMessageList){
        // The list is cleared first, so a null argument leaves it empty, and notifyDataSetChanged
        // rebinds every visible row from the new items.
        this.list.clear();
        if(addMessageList != null){
            this.list.addAll(addMessageList);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int i){
        // list.remove returns the removed item, and its tag decides whether the count drops. No
        // onChange call is made here.
        if (list.remove(i).isSelectTag()) {
            selectedCount--;
        }
        notifyDataSetChanged();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_unit;
        private ImageView iv_img;
        private CheckBox checkbox;
        private LinearLayout lin_item;
        public MyViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            lin_item = v.findViewById(R.id.lin_item);
            iv_img = v.findViewById(R.id.iv_img);
            checkbox = v.findViewById(R.id.checkbox);
        }
    }

    /**
     * Receives the running number of checked friends each time a CheckBox changes after binding.
     */
    public interface OnSelectedCountChangeListener {
        void onChange(int selectedCount);
    }

}
