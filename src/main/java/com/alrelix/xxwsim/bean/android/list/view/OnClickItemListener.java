/*
 * Callback for a click on a sub-view inside a RecyclerView row, passing the view, its holder and
 * the item.
 */
package com.alrelix.xxwsim.bean.android.list.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnClickItemListener<F extends RecyclerView.ViewHolder, O> {
    void onClickItemSubView(View view, F viewHolder, O item);
}
