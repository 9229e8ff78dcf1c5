package com.alrelix.xxwsim.ui.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.ViewUtils;

/**
 * 密件夹列表项的“更多”菜单
 * The menu opens below the item's more button, or above it when it would cross bottomLimitY; the
 * small triangle on the side facing the button is shown. All entries share one listener, so the
 * caller tells them apart by view id; the popup closes after any entry.
 */
public class PopupForSecrecyFolderItem {

    /**
     * 文件夹菜单：重命名、移动、删除
     *
     * @param bottomLimitY 菜单底部不能超过的 y 坐标（窗口坐标），超过时显示在按钮上方
     */
    public static void showSecrecyFolderItemFolderMenuPopup(Context context, View anchorView, int bottomLimitY, View.OnClickListener onClickListener) {
        showMenuPopup(context, R.layout.popup_secrecy_folder_item_folder_menu, anchorView, bottomLimitY, onClickListener);
    }

    /**
     * 文件菜单：发送给好友、重命名、移动、删除、导出
     *
     * @param bottomLimitY 菜单底部不能超过的 y 坐标（窗口坐标），超过时显示在按钮上方
     */
    public static void showSecrecyFolderItemFileMenuPopup(Context context, View anchorView, int bottomLimitY, View.OnClickListener onClickListener) {
        showMenuPopup(context, R.layout.popup_secrecy_folder_item_file_menu, anchorView, bottomLimitY, onClickListener);
    }

    private static void showMenuPopup(Context context, int layoutId, View anchorView, int bottomLimitY, View.OnClickListener onClickListener) {
        if (context == null || anchorView == null) {
            return;
        }
        CommonPopup.Builder builder = new CommonPopup.Builder(context, layoutId);
        CommonPopup commonPopup = builder.getCommonPopup();
        // Ids a menu does not have are skipped by CommonPopup.
        builder.findViewSetOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            commonPopup.dismiss();
        }, R.id.txtSendFriend, R.id.txtRename, R.id.txtMove, R.id.txtDel, R.id.txtExport);

        // Measured with the upper triangle only; both triangles have the same height, so swapping
        // them after placing keeps the popup height.
        builder.setVisibility(R.id.layoutTriangleUp, View.VISIBLE);
        builder.setVisibility(R.id.layoutTriangleDown, View.GONE);

        View contentView = commonPopup.getContentView();
        int popupWidth = ViewUtils.getViewWidth(contentView);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int anchorX = ViewUtils.getViewX(anchorView);
        int anchorWidth = anchorView.getWidth();
        // 菜单右边与按钮右边对齐，且不超出屏幕
        int x = anchorX + anchorWidth - popupWidth;
        x = Math.max(0, Math.min(x, screenWidth - popupWidth));

        setTriangleMarginEnd(builder, R.id.layoutTriangleUp, x + popupWidth - (anchorX + anchorWidth / 2));
        setTriangleMarginEnd(builder, R.id.layoutTriangleDown, x + popupWidth - (anchorX + anchorWidth / 2));

        boolean below = builder.showBelowOrAboveAnchor(anchorView, bottomLimitY, x, 0);
        if (!below) {
            builder.setVisibility(R.id.layoutTriangleUp, View.GONE);
            builder.setVisibility(R.id.layoutTriangleDown, View.VISIBLE);
        }
    }

    /**
     * 让小三角指向按钮中间
     *
     * @param gapToEnd 按钮中心到菜单右边的距离
     */
    private static void setTriangleMarginEnd(CommonPopup.Builder builder, int triangleId, int gapToEnd) {
        View triangle = builder.findViewById(triangleId);
        if (triangle == null) {
            return;
        }
        ViewGroup.LayoutParams params = triangle.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int triangleWidth = ViewUtils.getViewWidth(triangle);
        ((ViewGroup.MarginLayoutParams) params).setMarginEnd(Math.max(0, gapToEnd - triangleWidth / 2));
        triangle.setLayoutParams(params);
    }
}
