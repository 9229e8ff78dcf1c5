/*
 * Shows a folder path as a horizontal row of entries, one per folder, from the root down to the
 * current folder. The last entry is the current folder: it uses the normal text color, hides its
 * separator and ignores taps. Earlier entries are grayed, show a separator and pass taps to
 * onClickItem with the entry and its position. Styling depends on which row is last, so
 * addAndScrollEnd, removeAfter and removeLast each rebind the row that gains or loses that role.
 * They also report their other changes to RecyclerView.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.bean.android.onClickItem;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.ArrayList;
import java.util.List;

public class DirListHorizontalAdapter extends RecyclerView.Adapter<DirListHorizontalAdapter.MyViewHolder> { // 列表适配器

    /**
     * Used only to resolve colors while binding.
     */
    private final Context context;
    private final onClickItem<AndroidFile> onClickItem;

    private final List<AndroidFile> list;
    /**
     * Held so that addAndScrollEnd can scroll the strip to a newly added folder.
     */
    private final RecyclerView layoutDirList;

    public DirListHorizontalAdapter(Context context, RecyclerView layoutDirList, onClickItem<AndroidFile> onClickItem) {
        this.context = context;
        this.layoutDirList = layoutDirList;
        this.onClickItem = onClickItem;
        this.list = new ArrayList<>();
    }

    public DirListHorizontalAdapter(Context context, RecyclerView layoutDirList, List<AndroidFile> list, onClickItem<AndroidFile> onClickItem) {
        this.context = context;
        this.layoutDirList = layoutDirList;
        this.onClickItem = onClickItem;
        // A null argument becomes a fresh list. Otherwise the caller's list is kept as is, so
        // later changes the caller makes to it reach this adapter with no notification.
        this.list = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dir_list_horizontal_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Any null that getItem returns skips binding, leaving the row as it was.
        AndroidFile androidFile = getItem(position);
        if (androidFile == null) return;
        viewHolder.txtDirName.setText(U.get(androidFile.getName()));
        // Position alone decides the style. A row bound as last keeps that look until it is
        // rebound, which the mutators trigger.
        if (isLastOne(position)) { // 最后一个文件夹，不可点击，去掉文件夹分隔符号
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.txtSeparator.setVisibility(View.GONE); // GONE：看不见且不占用物理空间；INVISIBLE：看不见，但仍会占用物理空间；
            viewHolder.txtDirName.setTextColor(context.getColor(R.color.text));
        } else {
            // The position is captured at bind time. Mutations only add or remove at the end, so
            // the earlier rows it applies to keep their positions.
            viewHolder.itemView.setOnClickListener(onClickItem == null ? null : (view -> onClickItem.onClick(androidFile, position)));
            viewHolder.txtSeparator.setVisibility(View.VISIBLE); // GONE：看不见且不占用物理空间；INVISIBLE：看不见，但仍会占用物理空间；
            viewHolder.txtDirName.setTextColor(context.getColor(R.color.grayText));
        }
    }

    private boolean isLastOne(int position){
        return position == this.getItemCount() - 1;
    }

    /**
     * Delegates the index lookup to ListUtils.get.
     */
    public AndroidFile getItem(int position) {
        return ListUtils.get(list, position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        // Only a non-empty list is notified. The removal count is read before the list is emptied.
        if (U.notEmpty(list)) {
            notifyItemRangeRemoved(0, list.size());
            list.clear();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAfter(int index) {
        // Count is taken from the size before the list shrinks. With 5 items and index 1,
        // positions 2 to 4 (count 3) go and row 1 is rebound as the new last row.
        this.notifyItemRangeRemoved(index + 1, this.getItemCount() - index - 1);
        this.notifyItemChanged(index);
        ListUtils.removeAfter(list, index);
    }

    public void removeLast() {
        // Notifies the current last position first, then removes it. Afterwards getItemCount is
        // one smaller, so with 3 items, row 2 is removed and row 1 is rebound.
        this.notifyItemRemoved(this.getItemCount() - 1);
        ListUtils.removeLast(list);
        this.notifyItemChanged(this.getItemCount() - 1);
    }

    public void addAndScrollEnd(AndroidFile androidFile) {
        list.add(androidFile);
        int itemCount = getItemCount();
        int lastIndex = itemCount - 1;
        // Inserts the new row and rebinds the former last row, which now needs a separator and
        // click. With 4 items the new row is position 3 and the rebound one 2.
        this.notifyItemInserted(lastIndex);
        // With a single item there is no earlier row to restyle.
        if (lastIndex > 0) {
            this.notifyItemChanged(lastIndex - 1);
        }
        // Scrolls so the newly entered folder stays visible at the end of the strip.
        layoutDirList.smoothScrollToPosition(lastIndex);
    }

    public AndroidFile getLast() {
        return ListUtils.getLast(list);
    }

    /**
     * Caches the name and separator views found in dir_list_horizontal_item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtDirName;
        public final TextView txtSeparator;

        public MyViewHolder(View view) {
            super(view);
            txtDirName = view.findViewById(R.id.txtDirName);
            txtSeparator = view.findViewById(R.id.txtSeparator);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<AndroidFile> getList() {
        return list;
    }
}
