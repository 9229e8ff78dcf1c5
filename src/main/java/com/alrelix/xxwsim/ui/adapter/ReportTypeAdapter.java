/*
 * Shows a single-choice list of report reasons, each with a checkbox ticked only on the row held
 * in reportPosition. A tap records that position and forwards it to the listener but redraws
 * nothing itself. The checkboxes change on screen only after the rows are rebound, for example
 * through refreshItemView on the old and new index.
 */
package com.alrelix.xxwsim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.ReportTypeBean;
import com.alrelix.xxwsim.listener.MyItemClickListener;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.MyViewHolder> {

    private List<ReportTypeBean> list;
    private Context con;

    private MyItemClickListener listener;
    /**
     * Index of the chosen reason. -1 means none is chosen, so no box starts ticked.
     */
    private int reportPosition = -1;
    private LayoutInflater mInflater;

    public ReportTypeAdapter(Context con, List<ReportTypeBean> list) {
        mInflater = LayoutInflater.from(con);
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_type_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ReportTypeBean typeApplyList = list.get(position);
        holder.txtItemName.setText(typeApplyList.getTypeText());
        holder.checkBox.setChecked(reportPosition == position);

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The choice is recorded only while a listener is set, so without one, taps change
                // nothing.
                reportPosition = position;
                listener.itemClickListener(position);
            }
        });
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshItemView(int index) {
        // Skips indexes that U.inScope rejects instead of notifying that position.
        if(U.inScope(list, index)) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addList(List<ReportTypeBean> addMessageList) {
        int startIndex = list.size();
        list.addAll(startIndex, addMessageList);
        notifyItemRangeInserted(startIndex, addMessageList.size());
    }

    public void refresh(List<ReportTypeBean> newList) {
        // Clears in place and leaves reportPosition unchanged, so after a refresh it can point at
        // a different reason.
        list.removeAll(list);
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        list.remove(positon);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtItemName;
        private CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
