/*
 * Lists incoming friend requests with name, avatar, verification badges and agree and reject
 * buttons. Avatar drawing is left to ImageViewUtils.setAvatar, which also receives the sex. The
 * row, agree and reject views each pass the bound position to their own MyItemClickListener, set
 * through setItemClickListener, setItemClickListener2 and setItemClickListener3. The badges
 * instead show a toast directly. addList, refresh and removeItem change the list given to the
 * constructor and then notify the RecyclerView.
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
import com.alrelix.xxwsim.bean.NewFriendBean;
import com.alrelix.xxwsim.listener.MyItemClickListener;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

public class FriendApplyListAdapter extends RecyclerView.Adapter<FriendApplyListAdapter.MyViewHolder> {

    private List<NewFriendBean> list;
    private Context con;

    private MyItemClickListener listener;//item
    private MyItemClickListener listener2;//同意
    private MyItemClickListener listener3;//拒绝

    private LayoutInflater mInflater;

    public FriendApplyListAdapter(Context con, List<NewFriendBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_apply_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NewFriendBean sourceBean = list.get(position);


        holder.tv_name.setText(sourceBean.getNickName());

        ImageViewUtils.setAvatar(con, holder.iv_img, sourceBean.getAvatar(), sourceBean.getSex());
        // GONE removes the face badge from the layout when unverified. Setting it on every bind
        // keeps a recycled row from showing the previous request's badge.
        holder.layoutFaceVerifyFlag.setVisibility(sourceBean.isDescribeFaceStatus() ? View.VISIBLE: View.GONE);

        // Tapping a visible badge only shows a toast confirming face verification, and no listener
        // is involved.
        holder.layoutFaceVerifyFlag.setOnClickListener(view -> {
            U.toast("已通过人脸识别认证");
        });

        // Same rule for the real-name badge, driven by isThreeElementsStatus.
        holder.layoutRealNameVerifyFlag.setVisibility(sourceBean.isThreeElementsStatus() ? View.VISIBLE: View.GONE);

        holder.layoutRealNameVerifyFlag.setOnClickListener(view -> {
            U.toast("已通过实名认证");
        });


        // Each callback receives the position as bound, and the full rebind in removeItem keeps
        // these in step after a removal.
        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClickListener(position);
                }
            }
        });

        holder.txtAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.itemClickListener(position);
                }
            }
        });

        holder.txtReject.setOnClickListener(view -> {
            if (listener3 != null) {
                listener3.itemClickListener(position);
            }
        });
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener2(MyItemClickListener listener) {
        this.listener2 = listener;
    }

    public void setItemClickListener3(MyItemClickListener listener) {
        this.listener3 = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<NewFriendBean> addMessageList) {
        // Appends after the current last item and notifies just the inserted range.
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<NewFriendBean> newList) {
        // Empties the list in place, keeping the same object the adapter reads, then copies in the
        // new requests.
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        // Throws for a position outside the list, and then rebinds every row.
        list.remove(positon);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are final because each holder looks up its views once, in the constructor.
         */
        private final TextView tv_name;
        private final LinearLayout lin_item;
        private final ImageView iv_img;
        private final TextView txtAgree;
        private final TextView txtReject;

        private final ViewGroup layoutRealNameVerifyFlag;
        private final ViewGroup layoutFaceVerifyFlag;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            lin_item = itemView.findViewById(R.id.lin_item);
            iv_img = itemView.findViewById(R.id.iv_img);
            txtAgree = itemView.findViewById(R.id.txtAgree);
            txtReject = itemView.findViewById(R.id.txtReject);

            layoutRealNameVerifyFlag = itemView.findViewById(R.id.layoutRealNameVerifyFlag);
            layoutFaceVerifyFlag = itemView.findViewById(R.id.layoutFaceVerifyFlag);

        }
    }
}
