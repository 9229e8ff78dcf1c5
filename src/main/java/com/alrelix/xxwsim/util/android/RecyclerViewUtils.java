package com.alrelix.xxwsim.util.android;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.util.LogUtil;

public class RecyclerViewUtils {

    /**
     * 给列表添加间距（单位 px）：第一项之前留 startSpace，相邻两项之间留 intervalSpace，最后一项之后留 endSpace
     * <p>
     * The spacing runs along the scroll direction: top and bottom for a vertical list, left and
     * right for a horizontal one. A null RecyclerView is ignored.
     * <code>
     * addIntervalSetting(recyclerView, 0, U.dpToPx(10f), 0) → 10dp between items only <br/>
     * </code>
     */
    public static void addIntervalSetting(RecyclerView recyclerView, final int startSpace, final int intervalSpace, final int endSpace) {
        if (recyclerView == null) {
            LogUtil.e("addIntervalSetting: recyclerView is null");
            return;
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int itemCount = state.getItemCount();
                // The interval is put before every item but the first, so no gap is left after
                // the last one.
                int before = position == 0 ? startSpace : intervalSpace;
                int after = position == itemCount - 1 ? endSpace : 0;
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                boolean horizontal = layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
                if (horizontal) {
                    outRect.left = before;
                    outRect.right = after;
                } else {
                    outRect.top = before;
                    outRect.bottom = after;
                }
            }
        });
    }
}
