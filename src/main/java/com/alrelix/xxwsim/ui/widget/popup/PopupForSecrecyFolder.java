/*
 * Shows a three-entry folder menu as a drop-down from the anchor. Each entry forwards its click to
 * the caller's listener, when one is given, and then closes the menu. The listener tells the
 * entries apart by the clicked view's id.
 */
package com.alrelix.xxwsim.ui.widget.popup;

import android.content.Context;
import android.view.View;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.DisplayUtils;

public class PopupForSecrecyFolder {

    public static void showSecrecyFolderMenuPopup(Context context, View anchorView, View.OnClickListener onClickListener) {
        if (context == null) {
            return;
        }
        CommonPopup.Builder builder = new CommonPopup.Builder(context, R.layout.popup_secrecy_folder_menu);
        CommonPopup commonPopup = builder.getCommonPopup();
        builder.findViewSetOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            commonPopup.dismiss();
        }, R.id.txtNewFolder, R.id.txtAddFile, R.id.txtSetting)
                .showAsDropDown(anchorView, 0, DisplayUtils.dpToPx(context, -18), 0);
    }
}
