/*
 * Shows the main page's menu as a drop-down under the anchor, with entries for friend search,
 * group creation and QR-code scanning. The first two act only when MyApplication reports a login
 * and otherwise leave the menu open. Scanning has no such check.
 */
package com.alrelix.xxwsim.ui.widget.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.ui.activity.SearchFriendActivity;
import com.alrelix.xxwsim.ui.activity.group.create.InviteToJoinGroupsActivity;
import com.alrelix.xxwsim.ui.activity.mine.info.MyQrCodeActivity;
import com.alrelix.xxwsim.util.app.U;

public class PopupForMain {

    public static void showMainPageMenuPopup(Context context, View anchorView) {
        if (context == null) {
            return;
        }
        CommonPopup.Builder builder = new CommonPopup.Builder(context, R.layout.popup_main_page_menu);
        CommonPopup mCommonPopup = builder.getCommonPopup();
        // Each handler dismisses only after starting its screen, so an entry blocked by the login
        // check keeps the menu visible.
        builder.findViewSetOnClickListener(R.id.tv_1, v -> {
                    if (MyApplication.Companion.getLoginTag()) {
                        U.start(context, SearchFriendActivity.class);
                        mCommonPopup.dismiss();
                    }
                })
                .findViewSetOnClickListener(R.id.tv_2, v -> {
                    if (MyApplication.Companion.getLoginTag()) {
                        // The group entry sends isNew as true and type as "0" in its bundle.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNew", true);
                        bundle.putString("type", "0");
                        U.start(context, InviteToJoinGroupsActivity.class, bundle);
                        mCommonPopup.dismiss();
                    }
                })
                .findViewSetOnClickListener(R.id.txtScanQrCode, v -> {
                    MyQrCodeActivity.gotoScanActivity();
                    mCommonPopup.dismiss();
                })
                .showAsDropDown(anchorView, 0, 0, 0);
        // The group entry and its separator are hidden, so only search and scan are offered. The
        // tv_2 handler above stays attached to the hidden view.
        builder.setVisibility(R.id.viewSeparator, View.GONE);
        builder.setVisibility(R.id.tv_2, View.GONE);
    }
}
