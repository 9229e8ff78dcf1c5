/*
 * Fragment that browses a private folder whose root comes from SecrecyFolderManager, with the
 * directory stack and file list driven by FileListViewControl. onCreateView must run first: it
 * creates the binding and context, initView builds the control, and initData then pushes the root
 * directory onto the stack. Visibility changes refresh the list only after that setup is done.
 * onResume reloads everything when the configured root has changed. The menu creates folders, adds
 * files by encrypting a picked file into the current directory, or opens the settings screen.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseFragment;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.databinding.FragmentSecrecyFolderBinding;
import com.alrelix.xxwsim.manager.SecrecyFolderManager;
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.ui.activity.mine.setting.SecrecyFolderSettingActivity;
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog;
import com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub.FileListViewControl;
import com.alrelix.xxwsim.ui.widget.popup.PopupForSecrecyFolder;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.app.U;

public class SecrecyFolderFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatActivity context;
    private FragmentSecrecyFolderBinding binding;
    private OnBackPressedCallback onBackPressedCallback;
    private FileListViewControl fileListViewControl;
    /**
     * True only between onCreateView and onDestroyView, so the list control is used only while it
     * and the views exist.
     */
    private boolean alreadyInit;
    private AndroidFile baseDir;
    /**
     * Set from setUserVisibleHint; checkInit and needUseBack do nothing while this is false.
     */
    private boolean isFragmentVisible;

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.vFormat("onCreateView(@NonNull LayoutInflater %s, @Nullable ViewGroup %s, @Nullable Bundle %s)", PrintUtils.getSimpleName(inflater), PrintUtils.getSimpleName(container), PrintUtils.getSimpleName(savedInstanceState));
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_secrecy_folder, container, false);
        // When this is null, initView returns before creating fileListViewControl.
        this.context = (AppCompatActivity) getContext();
        initView();
        initData();
        alreadyInit = true;
        return binding.getRoot();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.vFormat("setUserVisibleHint(boolean %s)", isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // setUserVisibleHint can arrive before onCreateView, so the list is refreshed only once
        // the views and the control are built.
        if (alreadyInit && isVisibleToUser) {
            updateFileListView();
        }
        setListenBackEventEnable(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.vFormat("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.vFormat("onResume()");
        // The stored root is compared with the currently configured one, for example after
        // changing it in the settings screen; on a change, reloadBaseFile resets both lists to the
        // new root.
        final AndroidFile baseDir = SecrecyFolderManager.getBaseDir(context);
        if (!AndroidFile.equals(this.baseDir, baseDir)) { // 密件夹的保存路径已修改，重新加载路径
            reloadBaseFile();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        alreadyInit = false;
    }

    public AndroidFile getCurrentDir() {
        return fileListViewControl.getCurrentDir();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layoutMenu) {
            // With no root yet, the menu button starts the setup flow instead of showing the
            // popup.
            if (AndroidFile.isEmpty(baseDir)) {
                checkInit();
                return;
            }
            PopupForSecrecyFolder.showSecrecyFolderMenuPopup(context, binding.layoutMenu, this);
        } else if (i == R.id.txtNewFolder) {
            // The callback returns false on a validation or creation failure and true on success
            // or when the current directory has vanished.
            CommonInputDialog.show("新建文件夹", "", input -> {
                final String editStr = input.getEditStr();
                if (U.isEmpty(editStr)) {
                    U.toast("文件夹名称不能为空");
                    return false;
                }
                if (checkCurrentDirFail()) {
                    return true;
                }
                final AndroidFile currentDir = getCurrentDir();
                // An existing file or folder with the same name in the current directory rejects
                // the new name.
                final AndroidFile findDir = currentDir.findFile(editStr);
                if (AndroidFile.notEmpty(findDir)) {
                    U.toast("以此命名的文件或文件夹已存在");
                    return false;
                }
                final AndroidFile newDir = currentDir.createDirectory(editStr);
                if (U.isEmpty(newDir)) {
                    U.toast("新建失败");
                    return false;
                }
                U.toast("新建成功");
                updateFileListView(currentDir);
                return true;
            });
        } else if (i == R.id.txtAddFile) {
            if (checkCurrentDirFail()) {
                return;
            }
            // The directory is captured before the picker opens, so the encrypted copy lands where
            // the button was pressed even if the user navigates meanwhile.
            final AndroidFile currentDir = getCurrentDir();
            U.selectFile(context, uri -> {
                AndroidFile sourceFile = new AndroidFile(context, uri);
                // The target is created in the captured directory under the source's name; the
                // method's name indicates it avoids reusing an existing name.
                final AndroidFile targetFile = currentDir.createFileNoDuplicate(sourceFile.getName());
                FileCryptoManager.localEncrypt(sourceFile, targetFile, null, result -> {
                    if (result.isSuccess()) {
                        U.toast("添加成功");
                        updateFileListView(currentDir);
                    } else {
                        U.toast(result.getMsg());
                    }
                });
            });
        } else if (i == R.id.txtSetting) {
            U.start(SecrecyFolderSettingActivity.class);
        }
    }

    /**
     * Returns true when the current directory is null or no longer exists, and pops it so the view
     * falls back to its parent.
     */
    private boolean checkCurrentDirFail() {
        final AndroidFile currentDir = getCurrentDir();
        if (currentDir == null || !currentDir.exists()) {
            U.toast("当前文件夹被删除，无法使用");
            fileListViewControl.popFromDirList();
            return true;
        }
        return false;
    }

    public void back() {
        fileListViewControl.popFromDirList();
    }

    /**
     * True only when visible and deeper than the root, so a caller routes the back press to back()
     * only when there is a level to pop.
     */
    public boolean needUseBack() {
        return isFragmentVisible && fileListViewControl.dirCount() > 1;
    }

    private void setListenBackEventEnable(Boolean enable) {
        if (onBackPressedCallback == null) { return; }
        onBackPressedCallback.setEnabled(enable);
    }

    private void initView() {
        binding.layoutMenu.setOnClickListener(this);
        binding.txtTitle.setText("保密文件夹");
        if (context == null) { return; }
        fileListViewControl = new FileListViewControl(context, binding.layoutFileList, binding.layoutDirList, binding.layoutBack, false);
        fileListViewControl.init(null, null, true, binding.getRoot(), null);
    }

    private void initData() {
        baseDir = SecrecyFolderManager.getBaseDir(context);
        if (baseDir == null || !baseDir.exists()) {
            checkInit();
        } else {
            push2DirList(baseDir);
        }
    }

    public void updateFileListView() {
        // A missing or deleted root sends the refresh into setup instead of listing a directory.
        if (baseDir == null || !baseDir.exists()) {
            checkInit();
        } else {
            updateFileListView(getCurrentDir());
        }
    }

    private void updateFileListView(AndroidFile currentDir) {
        fileListViewControl.updateFileListView(currentDir);
    }

    /**
     * Runs only while visible. An empty root is re-read from the manager, and if it is still
     * empty, setup is started with reloadBaseFile as its completion step. Otherwise the root is
     * pushed onto the directory stack.
     */
    public void checkInit() {
        if (!isFragmentVisible) { return; }
        if (AndroidFile.isEmpty(baseDir)) {
            baseDir = SecrecyFolderManager.getBaseDir(context);
            if (AndroidFile.isEmpty(baseDir)) {
                SecrecyFolderManager.checkAndExecInit(context, "密件夹保存位置", b -> reloadBaseFile());
                return;
            }
        }
        push2DirList(baseDir);
    }

    private void execInit() {
        SecrecyFolderManager.checkAndExecInit(context, "密件夹保存位置", b -> reloadBaseFile());
    }

    /**
     * Both lists are cleared before the new root is pushed so the stack starts fresh at the root;
     * an empty root leaves the view empty.
     */
    private void reloadBaseFile() {
        baseDir = SecrecyFolderManager.getBaseDir(context);
        fileListViewControl.clearDirList();
        fileListViewControl.clearFileList();
        if (AndroidFile.notEmpty(baseDir)) {
            push2DirList(baseDir);
        }
    }

    private void push2DirList(AndroidFile currentDir) {
        fileListViewControl.push2DirList(currentDir);
    }

}
