/*
 * A RecyclerView adapter that shows one row per FriendBean, with the bz value as the label when it
 * is non-empty and the name otherwise, plus an avatar. Each row's checkbox is always hidden, and
 * tapping a row passes the view, holder and bean to the OnClickItemListener given at construction.
 * The adapter renders the list passed to its constructor and changes it in place through refresh,
 * addList and removeItem, each of which notifies RecyclerView so the rows stay in step.
 */
package com.alrelix.xxwsim.ui.activity.common.select.friend.sub;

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
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.android.list.view.OnClickItemListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

public class SelectFriendListAdapter extends RecyclerView.Adapter<SelectFriendListAdapter.MyViewHolder> {


    /**
     * The same list object the caller passed in, so callers that keep a reference see the changes
     * made by refresh, addList and removeItem.
     */
    private final List<FriendBean> list;
    private final LayoutInflater mInflater;
    private final Context context;
    private final boolean selectOneFriend;
    private OnClickItemListener<MyViewHolder, FriendBean> onClickItemListener;
    private OnSelectedCountChangeListener listener;
    private int selectedCount = 0;


    public SelectFriendListAdapter(Context context,
                                   List<FriendBean> iconList,
                                   boolean selectOneFriend,
                                   OnClickItemListener<MyViewHolder, FriendBean> onClickItemListener
    ) {
        mInflater = LayoutInflater.from(context);
        this.list = iconList;
        this.context = context;
        this.selectOneFriend = selectOneFriend;
        this.onClickItemListener = onClickItemListener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = mInflater.inflate(R.layout.select_friend_list_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        FriendBean bean = list.get(position);
        String bz = bean.getBz();
        if (U.notEmpty(bz)) {
            viewHolder.tv_name.setText(bz);
        } else {
            viewHolder.tv_name.setText(U.get(bean.getName()));
        }
        ImageViewUtils.setAvatar(context, viewHolder.iv_img, bean.getAvatar(), null);
        viewHolder.checkbox.setVisibility(View.GONE);
        // The listener is set again on every bind, so a recycled holder always reports the bean
        // currently bound to it.
        viewHolder.layoutItem.setOnClickListener((View v) -> {
            onClickItemListener.onClickItemSubView(v, viewHolder, bean);
        });
    }


    public void setOnSelectedCountChangeListener(OnSelectedCountChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Appends at the end and notifies only the new range; for example, with 5 rows, adding 3
     * inserts positions 5 to 7.
     */
    public void addList(List<FriendBean> addMessageList) {
        int listSize = list.size();
        list.addAll(listSize, addMessageList);

        int refreshStartPosition = listSize;
        notifyItemRangeInserted(refreshStartPosition, addMessageList.size());

    }

    /**
     * Copies the given items into the adapter's list instead of replacing it; a null argument
     * leaves the list empty.
     */
    public void refresh(List<FriendBean> messageList) {
        list.clear();
        if (messageList != null) {
            list.addAll(messageList);
        }

        notifyDataSetChanged();
    }


    /**
     * The position must be a valid index into the list, and all rows are rebound after the
     * removal.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }


    public interface OnSelectedCountChangeListener {
        void onChange(int selectedCount);
    }


    /**
     * The child views are looked up once per inflated row and reused on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView iv_img;
        private final LinearLayout layoutItem;
        private final CheckBox checkbox;

        public MyViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            layoutItem = v.findViewById(R.id.layoutItem);
            iv_img = v.findViewById(R.id.iv_img);
            checkbox = v.findViewById(R.id.checkbox);
        }
    }
}
