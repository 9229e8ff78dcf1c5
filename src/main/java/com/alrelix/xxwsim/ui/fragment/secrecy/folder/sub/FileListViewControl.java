/*
 * Drives a two-part file browser: a vertical list of the current directory's entries and a
 * horizontal breadcrumb list of the path leading to it. The breadcrumb adapter works as a stack.
 * Tapping a folder pushes it, the back button pops one level, and tapping a breadcrumb drops the
 * levels after it; each path sets currentDir to the new last breadcrumb and reloads the entries
 * through updateFileListView. init must run before any other method because it creates both
 * adapters. In directory-only mode, which MoveFileDialog uses, listings are filtered to folders.
 * The per-item "more" menu sends, renames, moves, deletes or exports an entry, and most of these
 * actions refresh the current directory afterwards.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.CallbackSFCValue;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.FileManager;
import com.alrelix.xxwsim.manager.SecrecyFolderManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.ui.activity.common.select.friend.SelectFriendActivity;
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.ui.widget.popup.PopupForSecrecyFolderItem;
import com.alrelix.xxwsim.util.android.BundleUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @apiNote 根据路径显示文件列表
 */
public class FileListViewControl implements FileListAdapter.OnClickItemListener {
	
	private final Context context;
	private final RecyclerView layoutFileList, layoutDirList;
	private final LinearLayout layoutBack;
	private FileListAdapter fileListAdapter;
	private DirListHorizontalAdapter dirListHorizontalAdapter;
	/**
	 * When true, every listing, both the initial one and each reload, is reduced to directories
	 * before it reaches the adapter.
	 */
	private final boolean onlyShowDir;
	
	/**
	 * The directory whose entries are shown; every push, pop and truncate keeps it equal to the
	 * last breadcrumb, and newFolder creates inside it.
	 */
	private AndroidFile currentDir;
	
	/**
	 * Anchor for the item menu popups; while it is null, tapping "more" does nothing.
	 */
	private View rootView;
	/**
	 * The entry being moved; in directory-only mode a folder equal to it is hidden, so it cannot
	 * be picked as its own destination.
	 */
	private AndroidFile waitMoveFile;
	
	public FileListViewControl(Context context, RecyclerView layoutFileList, RecyclerView layoutDirList, LinearLayout layoutBack, boolean onlyShowDir) {
		this.context = context;
		this.layoutFileList = layoutFileList;
		this.layoutDirList = layoutDirList;
		this.layoutBack = layoutBack;
		this.onlyShowDir = onlyShowDir;
	}
	
	
	public void init(List<AndroidFile> fileList, List<AndroidFile> dirList, boolean showFileMenu, View rootView, AndroidFile waitMoveFile) {
		this.rootView = rootView;
		// Must be set before the filtering below, which reads waitMoveFile.
		this.waitMoveFile = waitMoveFile;
		
		List<AndroidFile> tempFilelist = onlyShowDir ? getNewListOnlyDir(fileList) : fileList;
		
		layoutFileList.setLayoutManager(new LinearLayoutManager(context));
		// Row taps always go to onClickItem, but the more-menu listener is attached only when
		// showFileMenu is true.
		fileListAdapter = new FileListAdapter(context, tempFilelist, (item, position) -> onClickItem(item), showFileMenu ? this : null);
		layoutFileList.setAdapter(fileListAdapter);
		
		LinearLayoutManager fileParentLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		layoutDirList.setLayoutManager(fileParentLayoutManager);
		// The breadcrumb adapter gets its own new ArrayList, so its add and remove calls work on
		// that list and not on the one passed in.
		List<AndroidFile> newDirList = new ArrayList<>(U.get(dirList));
		dirListHorizontalAdapter = new DirListHorizontalAdapter(context, layoutDirList, newDirList, (item, position) -> popDirListAfterIndex(position));
		layoutDirList.setAdapter(dirListHorizontalAdapter);
		
		currentDir = U.getLast(newDirList);
		
		// Back is shown only when there is a level to return to; with a single breadcrumb, the
		// root, it is hidden.
		layoutBack.setVisibility(newDirList.size() > 1 ? View.VISIBLE : View.GONE);
		layoutBack.setOnClickListener(v -> popFromDirList());
	}
	
	private List<AndroidFile> getNewListOnlyDir(List<AndroidFile> waitFileList) {
		return getNewListOnlyDir(waitFileList == null ? null : waitFileList.stream());
	}
	
	private List<AndroidFile> getNewListOnlyDir(AndroidFile[] waitFileArray) {
		return getNewListOnlyDir(waitFileArray == null ? null : Arrays.stream(waitFileArray));
	}
	
	/**
	 * A null source yields an empty list. Example: listing [A, B, c.txt] while moving folder B
	 * gives [A]; while moving a file it gives [A, B].
	 */
	private List<AndroidFile> getNewListOnlyDir(Stream<AndroidFile> waitStream) {
		if (waitStream == null) return new ArrayList<>();
		if (U.notEmpty(waitMoveFile) && waitMoveFile.isDirectory()) {
			return waitStream.filter(f -> f.isDirectory() && !f.equals(waitMoveFile)).collect(Collectors.toList());
		}
		return waitStream.filter(AndroidFile::isDirectory).collect(Collectors.toList());
	}
	
	private void onClickItem(AndroidFile item) {
		// Folders are entered; files are previewed only if UKeyManager.isUKeyDisabledAutoHint()
		// returns false.
		if (item.isDirectory()) {
			push2DirList(item);
		} else {
			if (UKeyManager.isUKeyDisabledAutoHint()) return;
			
			SecrecyFolderManager.previewFile(item);
		}
	}
	
	/**
	 * 进入下级Dir
	 *
	 * @param file 文件夹
	 */
	public void push2DirList(AndroidFile file) {
		dirListHorizontalAdapter.addAndScrollEnd(file);
		currentDir = file;
		updateFileListView(file);
	}
	
	/**
	 * 回退到上级Dir
	 */
	public void popFromDirList() {
		// The first breadcrumb is never removed, so with one level left back does nothing.
		if (getDirListSize() <= 1) return;
		dirListHorizontalAdapter.removeLast();
		AndroidFile last = dirListHorizontalAdapter.getLast();
		currentDir = last;
		updateFileListView(last);
	}
	
	/**
	 * 删除index之后的目录
	 *
	 * @param index 下标
	 */
	private void popDirListAfterIndex(int index) {
		if (index < 0) return; // 没找到
		dirListHorizontalAdapter.removeAfter(index);
		// Whatever breadcrumb is now last becomes the current directory and is listed.
		AndroidFile last = dirListHorizontalAdapter.getLast();
		currentDir = last;
		updateFileListView(last);
	}
	
	public void updateCurrentDir() {
		updateFileListView(currentDir);
	}
	
	public void updateFileListView(AndroidFile androidFile) {
		// Recomputed on every refresh because pushes and pops change the breadcrumb count.
		layoutBack.setVisibility(getDirListSize() > 1 ? View.VISIBLE : View.GONE);
		// A null or deleted directory empties the list instead of calling listFiles on it.
		if (androidFile == null || !androidFile.exists()) {
			fileListAdapter.clear();
		} else {
			AndroidFile[] fileArray = androidFile.listFiles();
			if (onlyShowDir) {
				fileListAdapter.reset(getNewListOnlyDir(fileArray));
			} else {
				fileListAdapter.reset(fileArray);
			}
		}
	}
	
	private int getDirListSize() {
		return dirListHorizontalAdapter.getItemCount();
	}
	
	/**
	 * 新建文件夹
	 */
	public void newFolder() {
		// The callback returns true only after the folder is created and the list refreshed; an
		// empty name, a name already used in currentDir or a failed creation returns false.
		CommonInputDialog.show("新建文件夹", "", input -> {
			String iptStr = input.getEditStr();
			if (U.isEmpty(iptStr)) {
				U.toast("文件夹名称不能为空");
				return false;
			}
			if (AndroidFile.notEmpty(currentDir.findFile(iptStr))) {
				U.toast("以此命名的文件或文件夹已存在");
				return false;
			}
			if (AndroidFile.isEmpty(currentDir.createDirectory(iptStr))) {
				U.toast("新建失败");
			} else {
				U.toast("新建成功");
				updateFileListView(currentDir);
				return true;
			}
			return false;
		});
	}
	
	public AndroidFile getCurrentDir() {
		return currentDir;
	}
	
	@Override
	public void onClickItemSubView(View v, FileListViewHolder vh, final AndroidFile item) {
		int id = v.getId();
		if (id == R.id.layoutMore) {
			if (rootView == null) return;
			// Popups are positioned at rootView's bottom edge, its Y plus its height.
			int y = (int) (rootView.getY() + rootView.getHeight());
			// Folder rows and file rows get different menus, chosen by holder type.
			if (vh instanceof FileListViewHolder4Folder) {
				PopupForSecrecyFolderItem.showSecrecyFolderItemFolderMenuPopup(context, vh.layoutMore, y, v1 -> onClickItemMore(v1, vh, item));
			} else if (vh instanceof FileListViewHolder4File) {
				PopupForSecrecyFolderItem.showSecrecyFolderItemFileMenuPopup(context, vh.layoutMore, y, v1 -> onClickItemMore(v1, vh, item));
			}
		}
	}
	
	/**
	 * 点击item更多菜单中的选项
	 *
	 * @param v  点击的菜单项
	 * @param vh RecyclerView.ViewHolder
	 * @param item 文件数据
	 */
	private void onClickItemMore(View v, FileListViewHolder vh, final AndroidFile item) {
		int id = v.getId();
		// Existence and path are checked before the friend picker opens with the file path.
		if (id == com.alrelix.xxwsim.R.id.txtSendFriend) {//发送给好友
			if (item == null || !item.exists()) {
				U.toast("目标文件不存在，无法发送");
				return;
			}
			String filePath = item.getPath();
			if (U.isEmpty(filePath)) {
				U.toast("文件异常，无法发送");
				return;
			}
			U.start(SelectFriendActivity.class, BundleUtils.newBundle("type", 1, "filePath", filePath, "title", "发送给好友"));
		} else if (id == com.alrelix.xxwsim.R.id.txtRename) {//重命名
			CommonInputDialog.show("重命名", item.getName(), (input) -> {
				String fileName = input.getEditStr();
				if (U.isEmpty(fileName)) {
					U.toast("文件名不能为空");
					return false;
				}
				// The clash check looks in the item's own parent folder, where the renamed file
				// will live.
				AndroidFile newFile = item.getParent().findFile(fileName);
				if (newFile != null && newFile.exists()) {//同名
					U.toast("文件重名");
					return false;
				}
				if (item.rename(fileName)) {
					U.toast("重命名成功");
					updateFileListView(currentDir);
					return true;
				} else {
					U.toast("重命名失败");
				}
				return false;
			}).setCancelable(true);
		} else if (id == com.alrelix.xxwsim.R.id.txtMove) {//移动
			if (U.isEmpty(item)) {
				U.toast("文件夹不存在");
				updateCurrentDir();
				return;
			}
			// The move sheet starts from the listing and breadcrumb path currently shown here;
			// when it closes for any reason, this list is refreshed.
			MoveFileDialog.show(context, item, fileListAdapter.getList(), dirListHorizontalAdapter.getList(), (dir, d, control) -> {
				if (U.isEmpty(dir)) {//检测文件夹是否存在
					U.toast("移动目标文件夹不存在");
					// The chosen folder no longer exists, so the sheet's browser steps back one
					// level.
					control.popFromDirList();
					return;
				}
				// Moving into the folder it already sits in is rejected.
				if (item.getParent().equals(dir)) {//检测文件位置
					U.toast("已经在此文件夹里了");
					return;
				}
				String fileName = item.getName();
				final AndroidFile conflictFile = dir.findFile(fileName);
				if (AndroidFile.notEmpty(conflictFile)) {
					// On a name clash the user enters a new name, prefilled with
					// conflictFile.newNoDuplicateName(); the sheet closes only after a successful
					// move.
					CommonInputDialog.show("｢" + fileName + "｣已存在，请重命名", conflictFile.newNoDuplicateName(), (iput) -> {
						String newFile = iput.getEditStr();
						if (U.isEmpty(newFile)) {
							U.toast("命名不能为空");
							return false;
						}
						if (AndroidFile.notEmpty(dir.findFile(newFile))) {
							U.toast("文件重名");
							return false;
						}
						if (item.moveTo(dir, newFile)) {
							updateCurrentDir();
							d.dismiss();
							return true;
						}
						U.toast("移动失败");
						return false;
					}).setConfirmText("移动");
				} else {
					if (item.moveTo(dir)) {
						updateCurrentDir();
						d.dismiss();
					} else {
						U.toast("移动失败");
					}
				}
			}, (di) -> updateFileListView(currentDir));
		} else if (id == com.alrelix.xxwsim.R.id.txtDel) {//删除
			boolean isDirectory = item.isDirectory();
			String content = "";
			if (isDirectory) {
				// For folders a sub-file count above zero is added to the message, e.g. 3 gives
				// "（含有3个子文件）".
				int fileCount = item.getSubFileCount();
				if (fileCount > 0) content = "（含有" + fileCount + "个子文件）";
			}
			CommonDialog.init("是否删除" + (isDirectory ? "文件夹" : "文件"), U.get(item.getName()) + content, (dialog) -> {
				if (item.delete()) {
					U.toast("删除成功");
				} else {
					U.toast("删除失败");
				}
				// Refreshes whether or not the delete succeeded.
				updateFileListView(currentDir);
			}).setConfirmText("确认删除").setConfirmTextColor(context.getColor(R.color.colorPrimary)).setContentGravity(Gravity.CENTER_HORIZONTAL).show();
		} else if (id == com.alrelix.xxwsim.R.id.txtExport) {//导出
			
			CommonDialog.init("导出文件", "将会导出UKey硬件加密保护的文件，请在安全的电脑上使用 示例文件加密系统 查看或解密").setConfirmText("导出").setBtnConfirmClickListener((dialog -> {

				// On success the saved path is shown in a dialog; on failure the message, or
				// "导出失败" in its place, is toasted before the interface's default onFailure runs.
				FileManager.exportFile(context, item,new CallbackSFCValue<String, String>(){
					@Override
					public void onSuccess(String filePath) {
						
						CommonDialog.init("导出成功", "文件保存地址："+filePath,null).hideCancel().show();
					}
					
					@Override
					public void onFailure(String exception) {
						U.toast(U.get(exception,"导出失败"));
						CallbackSFCValue.super.onFailure(exception);
					}
				});
			})).show();
		}
	}
	
	private List<AndroidFile> getDirList() {
		return dirListHorizontalAdapter.getList();
	}
	
	public void clearDirList() {
		dirListHorizontalAdapter.clear();
	}
	
	public void clearFileList() {
		fileListAdapter.clear();
	}
	
	/**
	 * Depth of the breadcrumb path, counting the root.
	 */
	public int dirCount() {
		return dirListHorizontalAdapter.getList().size();
	}
}
