/*
 * Builds and shows single-use Material bottom-sheet dialogs. Each method inflates its own layout,
 * wires click handlers on its rows and calls show last. Each row reports the choice to the caller,
 * either as a callback value or by running a supplied task, and then dismisses the sheet, so one
 * sheet delivers at most one choice. Cancel rows only dismiss. Nothing is kept between calls:
 * every method creates a fresh dialog, and its lambdas capture that dialog and the caller's
 * arguments.
 */
package com.alrelix.xxwsim.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackWithTwo;
import com.alrelix.xxwsim.databinding.DialogBottomSheetSelectAgeRangeBinding;
import com.alrelix.xxwsim.util.android.ViewUtils;

public class SimpleDialogs {

    /**
     * Shows an age-range picker. The callback receives an index from 0 to 5 and the localized
     * label of the tapped row. Index 0 is the "all" row, which is shown only when allEnable is
     * true.
     */
    public static void showBottomSheetDialog4SelectAgeRange(Context context, String title,
                                                            CallbackWithTwo<Integer, String> callback, boolean allEnable) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // Inflates through data binding with attachToRoot false. The dialog's content frame is
        // passed only as the parent for layout params, and setContentView attaches the root
        // afterwards.
        DialogBottomSheetSelectAgeRangeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_bottom_sheet_select_age_range, (ViewGroup) bottomSheetDialog.findViewById(android.R.id.content),
                false);
        bottomSheetDialog.setContentView(binding.getRoot());
        // One listener serves every row and the cancel button, telling them apart by view id. The
        // cancel id matches no branch, so it falls through to dismiss without calling back. If
        // allEnable is false, a click on the "all" row produces no callback, but the sheet is
        // still dismissed.
        View.OnClickListener onClickListener = view -> {
            int viewId = view.getId();
            if (viewId == R.id.layoutAgeAll) {
                if (allEnable)
                    callback.onSuccess(0, context.getString(R.string.ageAll));
            } else if (viewId == R.id.layoutAgeMost35) {
                callback.onSuccess(1, context.getString(R.string.ageMost35));
            } else if (viewId == R.id.layoutAge35To45) {
                callback.onSuccess(2, context.getString(R.string.age35To45));
            } else if (viewId == R.id.layoutAge45To55) {
                callback.onSuccess(3, context.getString(R.string.age45To55));
            } else if (viewId == R.id.layoutAge55To65) {
                callback.onSuccess(4, context.getString(R.string.age55To65));
            } else if (viewId == R.id.layoutAgeLeast65) {
                callback.onSuccess(5, context.getString(R.string.ageLeast65));
            }
            // Runs after every branch, so any click that reaches this listener closes the sheet,
            // whether or not the callback fired.
            bottomSheetDialog.dismiss();
        };
        // The "all" row and its divider are hidden together, so no stray line is left above the
        // first range when "all" is unavailable.
        binding.layoutAgeAll.setVisibility(allEnable ? View.VISIBLE : View.GONE);
        binding.lineBelowAgeAll.setVisibility(allEnable ? View.VISIBLE : View.GONE);
        // When allEnable is false, null is passed in place of the "all" row, so that row does not
        // get the listener from this call.
        ViewUtils.setOnClickListener(onClickListener,
                allEnable ? binding.layoutAgeAll : null,
                binding.layoutAgeMost35, binding.layoutAge35To45,
                binding.layoutAge45To55, binding.layoutAge55To65,
                binding.layoutAgeLeast65);
        binding.cancel.setOnClickListener(onClickListener);
        binding.txtTitle.setText(title);
        bottomSheetDialog.show();
    }

    /**
     * Shows the people-nearby options sheet. The callback receives one of the fixed keys
     * OnlyFemale, OnlyMale, ViewAll or HideFromSearch. Cancel reports nothing.
     */
    public static void showBottomSheetDialog4PeopleNearbyMore(Context context, String delFlag, Callback<String> callback) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_people_nearby_more,
                        (ViewGroup) bottomSheetDialog.findViewById(android.R.id.content),
                        false);
        bottomSheetDialog.setContentView(contentView);
        contentView.findViewById(R.id.layoutOnlyFemale).setOnClickListener(v -> {
            callback.onSuccess("OnlyFemale");
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.layoutOnlyMale).setOnClickListener(v -> {
            callback.onSuccess("OnlyMale");
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.layoutViewAll).setOnClickListener(v -> {
            callback.onSuccess("ViewAll");
            bottomSheetDialog.dismiss();
        });
        TextView txtHideFromSearch = contentView.findViewById(R.id.txtHideFromSearch);
        // When delFlag equals "1", the row gets the showFromSearch label. Any other value,
        // including null, gets hideFromSearch; null is safe because equals is called on the
        // literal. The key sent on click is HideFromSearch either way, so the caller must use its
        // own delFlag to decide which way to toggle.
        if ("1".equals(delFlag)) {
            txtHideFromSearch.setText(R.string.showFromSearch);
        } else {
            txtHideFromSearch.setText(R.string.hideFromSearch);
        }
        contentView.findViewById(R.id.layoutHideFromSearch).setOnClickListener(v -> {
            callback.onSuccess("HideFromSearch");
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Shows the call-type picker. encryptionState only toggles the two encryption indicators; it
     * does not change which task runs.
     */
    public static void showBottomSheetDialogChatVideoCall(Context context, boolean encryptionState, Runnable videoCallTask, Runnable audioCallTask) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_chat_video_call,
                        (ViewGroup) bottomSheetDialog.findViewById(android.R.id.content),
                        false);
        bottomSheetDialog.setContentView(contentView);
        contentView.findViewById(R.id.imgEncryptionStatusOn1).setVisibility(encryptionState ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.imgEncryptionStatusOn2).setVisibility(encryptionState ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.layoutVideoCall).setOnClickListener(v -> {
            // The task runs before dismiss, so it executes while the sheet is still on screen.
            videoCallTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.layoutAudioCall).setOnClickListener(v -> {
            audioCallTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.layoutCancel).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Offers deleting a friend locally or for both sides. One task runs per pick, and none runs on
     * cancel.
     */
    public static void showBottomSheetDialogDelFriend(Context context, Runnable delLocalTask, Runnable delBothTask) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_del_friend,
                        (ViewGroup) bottomSheetDialog.findViewById(android.R.id.content),
                        false);
        bottomSheetDialog.setContentView(contentView);
        contentView.findViewById(R.id.clearLocal).setOnClickListener(v1 -> {
            delLocalTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.clearBoth).setOnClickListener(v1 -> {
            delBothTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v1 -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Same shape as the friend-deletion sheet but with its own layout. The ids clearLocal,
     * clearBoth and cancel are looked up here too, so this layout must define all three.
     */
    public static void showBottomSheetDialogClearMsg(Context context,
                                                         Runnable clearLocalTask,
                                                         Runnable clearBothTask) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_sheet_clear_msg,
                        (ViewGroup) bottomSheetDialog.findViewById(android.R.id.content),
                        false);
        bottomSheetDialog.setContentView(contentView);
        contentView.findViewById(R.id.clearLocal).setOnClickListener(v -> {
            clearLocalTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.clearBoth).setOnClickListener(v -> {
            clearBothTask.run();
            bottomSheetDialog.dismiss();
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }
}
