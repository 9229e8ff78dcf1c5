/*
 * Shows a bottom sheet for choosing a destination folder. It hosts a directory-only
 * FileListViewControl, seeded with the caller's listing and breadcrumb path. Confirm passes the
 * control's current directory, the sheet and the control to the callback, which decides whether to
 * dismiss. Close only dismisses.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.CallbackWithThree;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.databinding.DialogMoveFileBinding;
import com.alrelix.xxwsim.util.android.DisplayUtils;

import java.util.List;

public class MoveFileDialog {
	
	/**
	 * @param context                   上下文
	 * @param waitMoveFile              待移动的文件
	 * @param initFileList              初始文件列表
	 * @param initDirList               初始文件夹列表
	 * @param callback                  移动的点击确认回调
	 * @param onDismissDialogListener 关闭回调
	 */
	public static void show(Context context, AndroidFile waitMoveFile, List<AndroidFile> initFileList, List<AndroidFile> initDirList,
	                        CallbackWithThree<AndroidFile, BottomSheetDialog, FileListViewControl> callback, DialogInterface.OnDismissListener onDismissDialogListener) {
		// Without a context nothing is shown and the callback is never called.
		if (context == null) return;
		BottomSheetDialog dialog = new BottomSheetDialog(context);
		dialog.setCancelable(true);
		
		ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
		DialogMoveFileBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_move_file, viewGroup, false);
		dialog.setContentView(binding.getRoot());
		
		// Sizing runs once the sheet is shown. The height is 95% of the screen, e.g. a 2000px
		// screen gives 1900px for both peek height and content height, and dragging is turned off
		// so the sheet stays at that size.
		dialog.setOnShowListener(dialog1 -> {
			FrameLayout bottomSheet = ((BottomSheetDialog) dialog1).findViewById(com.molihuan.pathselector.R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				
				BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
				// 设置是否可以拖动BottomSheet改变其高度
				behavior.setDraggable(false);

				int screenHeight = (int) (DisplayUtils.getScreenHeight(context) * 0.95);
				behavior.setPeekHeight(screenHeight);
				
				ViewGroup.LayoutParams layoutParams = binding.layoutDialog.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.height = screenHeight;
					binding.layoutDialog.setLayoutParams(layoutParams);
				}
			}
		});
		
		dialog.setOnDismissListener(onDismissDialogListener);
		
		FileListViewControl control = new FileListViewControl(context, binding.layoutFileList, binding.layoutDirList, binding.layoutBack, true);
		// Opened with no menus and no popup anchor, and with waitMoveFile, so a folder being moved
		// is hidden from its own destinations.
		control.init(initFileList, initDirList, false, null, waitMoveFile);
		
		//取消
		binding.layoutClose.setOnClickListener(v -> dialog.dismiss());
		//新建文件夹
		binding.layoutNewFolder.setOnClickListener(v -> control.newFolder());
		//确定
		binding.layoutConfirm.setOnClickListener(v -> {
			// This is the last breadcrumb, i.e. the folder the user has navigated into.
			AndroidFile currentDir = control.getCurrentDir();
			callback.onSuccess(currentDir, dialog, control);
		});
		dialog.show();
	}
}
