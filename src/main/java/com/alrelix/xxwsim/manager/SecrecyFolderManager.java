/*
 * Manages the secure folder in which encrypted files are stored. The stored setting
 * getSecrecyFolderSaveInApp has three states: null means not yet set, true means inside the app's
 * files directory, and false means an external directory chosen through a granted Uri.
 * checkAndExecInit and the setup guide fill in that setting: the guide requires the UKey first,
 * saves the choice through SettingManager and then reports it. getBaseDir resolves the folder from
 * the setting, and downloads are allowed only once a choice has been made. Messages marked as
 * secure files are previewed here, with the target screen chosen by file extension.
 */
package com.alrelix.xxwsim.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.alrelix.multimedia.reader.PreviewH5Activity;
import com.alrelix.multimedia.reader.video.VideoPlayerActivity;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackSFCValue;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.common.dialog.CommonSelectWithTitleDialog;
import com.alrelix.xxwsim.ui.activity.ViewLargeImageActivity;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.android.BundleUtils;
import com.alrelix.xxwsim.util.android.UriUtils;
import com.alrelix.xxwsim.util.app.U;

import java.io.File;

public class SecrecyFolderManager extends SecrecyFolderBaseManager {
    /**
     * Used both as the folder name inside the app's files directory and as the last segment of the
     * default external path.
     */
    public static final String SECRECY_FOLDER_DEFAULT_NAME = "密件夹";
    public static final String SECRECY_FOLDER_DEFAULT_NAME_LONG = "保密文件夹";

    public static int getImgRes4File(String fileExtension) {
        // For example "zip" is not previewable, so it gets the unknown-file icon without reaching
        // the switch.
        if (!supportPreviewFileExtension(fileExtension)) {
            return R.mipmap.icon_unknown_file;
        }

        int imgRes;

        switch (fileExtension) {
            case "pdf":
                imgRes = R.mipmap.icon_pdf_file;
                break;
            case "txt":
                imgRes = R.mipmap.icon_txt_file;
                break;
            case "docx":
                imgRes = R.mipmap.icon_doc_file;
                break;
            case "xlsx":
                imgRes = R.mipmap.icon_xls_file;
                break;
            case "pptx":
                imgRes = R.mipmap.icon_ppt_file;
                break;
            default:
                // Extensions not named in the cases are grouped by category, so "mp4" gets the
                // video icon and "mp3" the audio icon.
                if (isImgFile(fileExtension)) {
                    imgRes = R.mipmap.icon_img_file;
                } else if (isVideoFile(fileExtension)) {
                    imgRes = R.mipmap.icon_video_file;
                } else if (isAudioFile(fileExtension)) {
                    imgRes = R.mipmap.icon_audio_file;
                } else {
                    imgRes = R.mipmap.icon_unknown_file;
                }
        }

        return imgRes;
    }

    // 下载密件
    public static void downloadSecrecyFile(Context context, LifecycleCoroutineScope lifecycleScope, MessageBean msg, CallbackSFCValue<AndroidFile, Object> callback) {
        LogUtil.vFormat("downloadSecrecyFile(Context %s, LifecycleCoroutineScope %s, MessageBean %s, CallbackSFValue<AndroidFile, Object> %s)", PrintUtils.getSimpleName(context), PrintUtils.getSimpleName(lifecycleScope), msg, PrintUtils.getSimpleName(callback));

        // 获取文件 URL
        String fileUrl = msg.getFileUrl();
        // 获取文件名
        String fileName = msg.getFileName();

        // 获取密件夹保存设置
        Boolean secrecyFolderSaveInApp = SettingManager.setting.getSecrecyFolderSaveInApp();
        // 未设置过密件夹保存位置时直接失败
        if (secrecyFolderSaveInApp != null) {
            // 在缓存目录下创建下载文件夹
            AndroidFile downloadFolder = new AndroidFile(context.getCacheDir())
                    .createDirectory("temp") // 创建 temp 子目录
                    .createDirectory("下载"); // 创建 下载 子目录

            // The download always goes into the app cache under temp/下载, whichever location is
            // set; the setting only decides whether downloading is allowed at all.
            if (AndroidFile.isEmpty(downloadFolder)) {
                LogUtil.w("downloadSecrecyFile(...) !downloadFolder.exists()");
                // Both failure paths report null as the failure value, so callers cannot tell the
                // two cases apart from the argument.
                callback.onFailure(null);
            } else {
                // 调用下载函数下载文件，并在下载完成后执行回调操作
                DownloadAndViewManager.downloadFile(
                        lifecycleScope,
                        fileUrl,
                        // 用文件名创建一个没有重复文件名的文件
                        downloadFolder.createFileNoDuplicate(fileName),
                        callback
                );
            }
        } else {
            // This is the branch where no save location has been chosen yet.
            LogUtil.w("downloadSecrecyFile(...) secrecyFolderSaveInApp 意外为null");
            callback.onFailure(null);
        }
    }

    public static AndroidFile getBaseDir(Context context) {
        // 获取密件夹保存设置
        Boolean secrecyFolderSaveInApp = SettingManager.setting.getSecrecyFolderSaveInApp();
        LogUtil.vFormat("getBaseDir(Context %s) secrecyFolderSaveInApp： %s", PrintUtils.getSimpleName(context), secrecyFolderSaveInApp);

        // true maps to a plain File from the settings, false wraps the stored tree Uri, and an
        // unset value returns null.
        if (secrecyFolderSaveInApp != null) {
            AndroidFile baseDir;
            if (secrecyFolderSaveInApp) {
                baseDir = new AndroidFile(SettingManager.getSecrecyFolderFile());
            } else {
                baseDir = new AndroidFile(context, SettingManager.getSecrecyFolderUri());
            }

            LogUtil.vFormat("getBaseDir(...) baseDir: %s", baseDir);
            return baseDir;
        } else {
            return null;
        }
    }

    public static void checkAndExecInit(Context context, String dialogTitle, Callback<Boolean> callback) {
        // 获取密件夹保存设置
        Boolean secrecyFolderSaveInApp = SettingManager.setting.getSecrecyFolderSaveInApp();

        // The callback is invoked directly only when a setting exists and its base directory
        // resolves to a non-empty AndroidFile; otherwise the user goes through a dialog first.
        if (secrecyFolderSaveInApp != null) {
            // 如果设置过
            if (AndroidFile.notEmpty(getBaseDir(context))) {
                // 能直接获得
                callback.onSuccess(secrecyFolderSaveInApp);
            } else {
                // 不能获得 说明数据异常了 可能管理权限不存在又或者被删除了 重新设置
                CommonDialog.init(
                                "数据异常",
                                "系统撤回了APP对保密文件夹的管理权限 或者 保密文件夹被删除了"
                        )
                        .setCancelText("暂不使用")
                        .setConfirmText("重新创建")
                        .setBtnConfirmClickListener(dialog -> {
                            // Re-setup uses the same guide as first use, passing null as the
                            // default selection, and only the confirm button has a listener here.
                            showSecrecyFolderSaveLocationSettingGuide(
                                    context,
                                    dialogTitle,
                                    null,
                                    callback
                            );
                        })
                        .show();
            }
        } else {
            // 没有设置过 提示 开启
            CommonDialog.init(
                            "保存说明",
                            "保密文件夹用于保存密聊文件、图片，以及本地导入的文件，所有文件通过安全盘加密后保存在本地存储，明文文件不落地，兼顾数据安全性与使用便捷性。"
                    )
                    .setCancelText("暂不使用")
                    .setConfirmText("开始使用")
                    .setBtnConfirmClickListener(dialog -> {
                        // First-time setup; the callback runs only after the user confirms and
                        // finishes the guide.
                        showSecrecyFolderSaveLocationSettingGuide(
                                context,
                                dialogTitle,
                                null,
                                callback
                        );
                    })
                    .show();
        }
    }

    /**
     * The user's choice is acted on only if the UKey is enabled; otherwise a toast is shown and
     * neither the setting nor the callback is touched.
     */
    public static void showSecrecyFolderSaveLocationSettingGuide(Context context, String dialogTitle, Boolean defaultSelectInApp, Callback<Boolean> callback) {
        // 展示选择对话框
        CommonSelectWithTitleDialog.show(
                context,
                dialogTitle,
                "APP内（随应用删除）",
                "• 外部不可访问，会随应用删除而删除；\n• 重要的加密文件请注意做好导出备份工作。",
                "APP外（不随应用删除）",
                "• 应用删除后加密文件依旧保留，重装应用后可以继续使用，同时也便于通过文件管理复制备份；\n• 下载的加密文件对于其他应用可见，虽然受加密保护不可查看文件内容，但是有被意外删除的可能（例如通过文件管理删除，或者被某个应用清理）；\n• 重要的加密文件请注意做好备份工作。",
                defaultSelectInApp,
                // 设置确认回调
                _saveSecrecyFolderInApp -> {
                    // 检查UKEY是否可用
                    if (UKeyManager.isUKeyEnabled()) {
                        LogUtil.vFormat("checkInitAndDownloadFileOrImg(...) onSuccess(boolean %s)", PrintUtils.getSimpleName(_saveSecrecyFolderInApp));

                        // The setting is saved before the callback runs, so callers that read
                        // getSecrecyFolderSaveInApp inside the callback already see the new value.
                        if (_saveSecrecyFolderInApp) {
                            // 更新设置为APP内保存
                            SettingManager.setSecrecyFolder(true, initSaveSecrecyFolderInApp(context));
                            // 保存设置
                            SettingManager.save();

                            // callback is optional here, while checkAndExecInit always passes one.
                            if (callback != null) {
                                callback.onSuccess(_saveSecrecyFolderInApp);
                            }
                        } else {
                            // 尝试在APP外初始化保存目录
                            initSaveSecrecyFolderOutsideApp(context, uri -> {
                                // 更新设置为APP外保存，并记录URI路径
                                SettingManager.setSecrecyFolder(false, uri);

                                // 保存设置
                                SettingManager.save();

                                if (callback != null) {
                                    callback.onSuccess(_saveSecrecyFolderInApp);
                                }
                            });
                        }
                    } else {
                        // 拒绝
                        U.toast("请插入加密盘后设置");
                    }
                    // The confirm lambda must return a value, and its result is always null.
                    return null;
                }
        );
    }

    private static File initSaveSecrecyFolderInApp(Context context) {
        // 应用私有 files 目录下的密件夹
        File dir = new File(context.getFilesDir(), SECRECY_FOLDER_DEFAULT_NAME);
        // 检查目录是否存在
        boolean exists = dir.exists();
        // 如果目录不存在，尝试创建目录
        boolean mkdirsResult = exists || dir.mkdirs();

        // The File is returned whatever the creation result was; that result appears only in this
        // log line.
        LogUtil.vFormat("initSaveSecrecyFolderInApp(Context %s), exists: %s, mkdirsResult: %s, absolutePath: %s", PrintUtils.getSimpleName(context), exists, mkdirsResult, dir.getAbsolutePath());

        // 返回创建的目录
        return dir;
    }

    private static void initSaveSecrecyFolderOutsideApp(Context context, Callback<Uri> callback) {
        LogUtil.vFormat("initSaveSecrecyFolderOutsideApp(Context %s, Callback<Void> %s)", PrintUtils.getSimpleName(context), PrintUtils.getSimpleName(callback));

        // On Android 10 (API 29) and above, the default subfolder is first created under the
        // public downloads directory so the user can pick it; on older versions only the prompt is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 预先在下载目录中创建默认的密件夹子目录
            FileManager.createDownloadSubFolderForAndroid10(
                    context,
                    getSecrecyFolderDefaultPath(),
                    null
            );
        }

        hintRequestSelectADir(context, callback);
    }

    private static String getSecrecyFolderDefaultPath() {
        // The path is relative, and hintRequestSelectADir joins it to the downloads directory name
        // for display.
        return "艾米聊" + File.separator + SECRECY_FOLDER_DEFAULT_NAME;
    }

    private static void hintRequestSelectADir(Context context, Callback<Uri> callback) {
        String secrecyFolderDefaultPath = getSecrecyFolderDefaultPath();
        String fullPath = Environment.DIRECTORY_DOWNLOADS + File.separator + secrecyFolderDefaultPath;

        // Only the confirm action opens the directory picker, and nothing else in this dialog
        // invokes the callback.
        CommonDialog.init(
                        "请选择一个目录",
                        "用于下载与管理所有加密文件。\n（若难以确定，可以选择保存到 \"" + fullPath + "\" 或者在根目录上创建 \"" + secrecyFolderDefaultPath + "\"）",
                        dialog -> requestSelectADir(context, callback)
                )
                .setConfirmText("前往选择")
                .show();
    }

    private static void requestSelectADir(Context context, Callback<Uri> callback) {
        LogUtil.vFormat("requestSelectADir(Context %s, Callback<Void> %s)", PrintUtils.getSimpleName(context), PrintUtils.getSimpleName(callback));

        // The folder permission is requested through a transparent helper activity. On success the
        // granted Uri is passed on, and on failure a toast is shown without calling the callback,
        // so no setting is saved.
        TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.getFolderManagerPermission(context, null, new CallbackSFValue<Uri, String>() {
            @Override
            public void onSuccess(Uri t) {
                LogUtil.vFormat("requestSelectADir(...) onSuccess(Uri %s)", UriUtils.getDecodeUriStr(t));
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(String failMsg) {
                U.toast(U.get(failMsg, "未授权下载目录，无法下载到App外"));
            }
        });
    }

    // 标记为密件
    public static void markSecrecyFile(MessageBean msg) {
        // The marker string must match the value checked in isSecrecyFileAutoHandle exactly, or
        // marked messages will not be auto-previewed.
        msg.setLocalFileDecodeUrl("secrecyFile-V1");
    }

    public static boolean isSecrecyFileAutoHandle(Context context, MessageBean msg) {
        String messageType = msg.getMessageType();
        String fileName = msg.getFileName();

        // Only file or image messages ("1" or "3") that carry the marker are handled here. The
        // preview opens from localFileUrl, and true reports that the message was handled.
        if (("1".equals(messageType) || "3".equals(messageType))
                && "secrecyFile-V1".equals(msg.getLocalFileDecodeUrl())
        ) {
            previewFile(AndroidFile.create(context, msg.getLocalFileUrl()));

            return true;
        }

        return false;
    }

    public static void previewFile(AndroidFile androidFile) {
        // The extension decides the route, and the existence check runs only for previewable
        // types.
        String fileExtension = androidFile.getFileExtension();

        if (supportPreviewFileExtension(fileExtension)) {
            // 判断文件是否已存在
            if (!androidFile.exists()) {
                U.toast("文件不存在，可能被移动或者删除了");
                return;
            }

            // Images open with the key "secrecyUrl". Video and audio both open in the video
            // player, so "mp3" goes there too. pdf, txt, docx and xlsx open in the HTML preview
            // with type "SECRECY_FOLDER".
            if (isImgFile(fileExtension)) {
                U.start(ViewLargeImageActivity.class, BundleUtils.newBundle("secrecyUrl", androidFile.getPath()));
            } else if (isVideoFile(fileExtension) || isAudioFile(fileExtension)) {
                U.start(VideoPlayerActivity.class, BundleUtils.newBundle("androidFile", androidFile.getPath()));
            } else {
                U.start(PreviewH5Activity.class, BundleUtils.newBundle("androidFile", androidFile.getPath(), "type", "SECRECY_FOLDER"));
            }
        } else {
            // An empty extension gets a generic message; otherwise the extension is named, for
            // example "zip".
            if (U.isEmpty(fileExtension)) {
                U.toast("未知文件，不支持预览");
            } else {
                U.toast("目前不支持预览 " + fileExtension + " 文件");
            }
        }
    }

}
