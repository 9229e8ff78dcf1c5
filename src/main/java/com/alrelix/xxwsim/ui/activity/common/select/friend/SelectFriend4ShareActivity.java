/*
 * Handles a single-item share from another app: it checks the incoming intent, lets the user pick
 * one friend, copies the shared content into app-private storage and sends it to that friend as a
 * file message. onCreate runs initData to set shareUri and shareType, then checks login and
 * whether the main activity exists, and only then builds the list and loads friends. A friend
 * click opens a confirmation dialog, then fileCompress copies the content (and runs image
 * compression for images), then send hands the copy to MessageManager. The send listener drives
 * the progress dialog and shares the disposable field with the dialog's cancel button.
 */
package com.alrelix.xxwsim.ui.activity.common.select.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alrelix.file.handle.img.auto.ImgCompress;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseActivity;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.bean.android.list.view.OnClickItemListener;
import com.alrelix.xxwsim.databinding.ActivitySelectFriendBinding;
import com.alrelix.xxwsim.io.StreamFactory;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.MessageManager;
import com.alrelix.xxwsim.manager.encrypt.FileTransferProgressListener;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.common.select.friend.sub.SelectFriendListAdapter;
import com.alrelix.xxwsim.ui.view.MyProgressDialog;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.RandomUtils;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.android.RecyclerViewUtils;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 分享给好友页面
 */
public class SelectFriend4ShareActivity extends BaseActivity implements OnClickItemListener<SelectFriendListAdapter.MyViewHolder, FriendBean> {
    /**
     * Source-retention IntDef, so lint limits shareType to the three constants below; nothing of
     * it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {SHARE_TYPE_UNKNOWN, SHARE_TYPE_IMG, SHARE_TYPE_FILE})
    public @interface ShareType {
    }

    private static final int SHARE_TYPE_UNKNOWN = 0;
    private static final int SHARE_TYPE_IMG = 1;
    private static final int SHARE_TYPE_FILE = 2;

    @ShareType
    private int shareType = SHARE_TYPE_UNKNOWN;

    /**
     * Read from EXTRA_STREAM in initData; it is both the copy source and the extra forwarded when
     * the activity relaunches itself.
     */
    private Uri shareUri;

    private ActivitySelectFriendBinding binding;
    private String title;
    private List<FriendBean> list = new ArrayList<>();
    /**
     * Always true here, so the complete button is hidden and each item click sends at once instead
     * of building a selection.
     */
    private boolean selectOneFriend = true;
    private SelectFriendListAdapter adapter;

    private MyProgressDialog progressDialog;
    /**
     * Set by the send listener's onDisposableCreate, cleared in onFinally, and disposed by the
     * progress dialog's button to cancel a transfer.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The login check is done further down, after the share data is validated, so an invalid
        // share reports its data error before any login prompt.
        setActivityNeedLogin(false);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_friend);
        setWindow(getColor(R.color.titleBarBg));

        // initData returns null on success, an empty string for a generic error, or a specific
        // message; empty falls back to the default toast.
        String errorMsg = initData();
        if (errorMsg != null) {
            U.toast(errorMsg.isEmpty()? "数据异常，无法分享": errorMsg);
            // The 1500 ms delay keeps the toast visible before the activity closes.
            U.postMainDelayed(this::finish, 1500);
            return;
        }

        if (!U.isLogin()) {
            U.toast("请登录后再分享");
            U.postMainDelayed(() -> {
                PageUtils.gotoLoginActivityClearTask(this, 0);
                finish();
            }, 1500);
            return;
        }

        // When the app was cold-started by the share, the main activity is launched first and this
        // activity relaunches itself 50 ms later with a rebuilt intent, while this instance
        // finishes.
        if (MyApplication.getMainActivity() == null) {
            startMainActivity();
            delayStartCurrentActivity();
            finish();
            return;
        }

        title = "分享给好友";

        initView();

        getFriendList();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * moveTaskToBack returns the user to the app they shared from instead of showing this app's
     * other screens, then the page finishes.
     */
    private void back() {
        // 后台运行任务
        moveTaskToBack(true);
        finish();
    }

    /**
     * 拉起 MainActivity
     */
    private static void startMainActivity() {
        U.start(MainActivity.class);
    }

    /**
     * 延迟拉起当前 Activity
     */
    private void delayStartCurrentActivity() {
        // Only type, action, EXTRA_STREAM and EXTRA_TEXT are copied to the new intent, which is
        // all initData reads; the original's other extras and flags are dropped.
        Intent originIntent = getIntent();
        Intent intent = new Intent(this, this.getClass());
        intent.setType(originIntent.getType());
        intent.setAction(originIntent.getAction());
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.putExtra(Intent.EXTRA_TEXT, originIntent.getStringExtra(Intent.EXTRA_TEXT));
        U.postMainDelayed(() -> context.startActivity(intent), 50);
    }

    @Override
    public void onClickItemSubView(View clickView, SelectFriendListAdapter.MyViewHolder viewHolder, FriendBean friendBean) {
        switch (shareType) {
            case SHARE_TYPE_IMG:
            case SHARE_TYPE_FILE:
                sendCardEncryptFileMsgBySecrecyFile(friendBean);
                break;
            case SHARE_TYPE_UNKNOWN:
            default:
        }
    }

    /**
     * Nothing is copied until the user confirms; the dialog names the content as image or file
     * from shareType.
     */
    private void sendCardEncryptFileMsgBySecrecyFile(FriendBean friendBean) {
        AndroidFile selectedFile = new AndroidFile(context, shareUri);
        String fileName = selectedFile.getName();
        CommonDialog.init("发送确认", String.format("确定将%s ｢%s｣ 发送给好友 %s 吗？",
                isImgFile() ? "图片": "文件", U.get(fileName), friendBean.getName()),
                d -> {
                    fileCompress(friendBean, selectedFile, fileName);
                })
                .show();
    }

    /**
     * Copies the shared stream into filesDir/copy/localShare under a name from RandomUtils, so the
     * upload reads a local file rather than the foreign URI.
     */
    private void fileCompress(FriendBean friendBean, AndroidFile selectedFile, String fileName) {
        File dir = new File(getFilesDir(), "copy/localShare");
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            LogUtil.vFormat("dir not exist mkdirs result: %s", mkdirs);
        } else {
            LogUtil.vFormat("dir exist");
        }
        File file = new File(dir, RandomUtils.getRandomName(fileName));
        // The output stream closes before the input stream; any Throwable, including failure to
        // open either stream, removes the partial copy and stops.
        try (InputStream is = selectedFile.getInputStream()) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                StreamUtils.readAndWrite(is, fos);
            }
        } catch (Throwable e) {
            U.toast("上传失败, 请稍后再试");
            if (file.exists()) {
                boolean result = file.delete();
                LogUtil.vFormat("copyFile exist delete result: %s", result);
            }
            return;
        }
        AndroidFile androidFile = new AndroidFile(file);

        // Files are sent at once, while images are sent only once ImgCompress reports success; if
        // it fails, the copy is deleted instead.
        if (!isImgFile()) {
            send(friendBean, androidFile, fileName, file.getPath());
            return;
        }
        ImgCompress.execute(context, shareUri, new Callback<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                send(friendBean, androidFile, fileName, file.getPath());
            }

            @Override
            public void onFailure() {
                U.toast("上传失败, 请稍后再试");
                if (file.exists()) {
                    boolean result = file.delete();
                    LogUtil.vFormat("copyFile exist delete result: %s", result);
                }
            }
        });
    }

    private boolean isImgFile() {
        return this.shareType == SHARE_TYPE_IMG;
    }

    /**
     * Wraps the local copy for MessageManager: an unknown length becomes -1, and the stream
     * factory reopens the copy whenever the sender asks for it.
     */
    private void send(FriendBean friendBean, AndroidFile androidFile, String fileName, String filePath) {
        FileTransferProgressListener c2cFileSendCallback = null;
        try {
            Long length = androidFile.length();
            if (length == null) length = -1L;
            StreamFactory.InputStreamFactory inputStreamFactory = androidFile::getInputStream;
            FileTransferProgressListener finalCallback = new FileTransferProgressListener() {
                // Once the sender calls setFinish, a late onStart no longer shows the progress
                // dialog.
                boolean finish;

                @Override
                public void onStart() {
                    if (isFinish()) {
                        return;
                    }
                    showProgress("发送: " + U.get(fileName));
                }

                @Override
                public void onDisposableCreate(Disposable disposable) {
                    SelectFriend4ShareActivity.this.disposable = disposable;
                }

                @Override
                public void onSuccess(String msg) {
                    if (U.notEmpty(msg)) {
                        U.toast(msg);
                    }
                    // On success the chat with this friend opens and the share page closes; the
                    // local copy is left in place here.
                    ChatActivity.start(friendBean.getId());
                    finish();
                }


                @Override
                public void onFail(String msg) {
                    if (U.notEmpty(msg)) {
                        U.toast(msg);
                    }
                    // A failed send deletes the local copy, so retrying makes a fresh one.
                    if (androidFile.exists()) {
                        boolean delete = androidFile.delete();
                        LogUtil.vFormat("copyFile exist delete result: %s", delete);
                    }
                }

                @Override
                public void onProgress(long transferredByte, long totalByte) {
                    SelectFriend4ShareActivity.this.onProgress(transferredByte, totalByte);
                }

                @Override
                public void onFinally() {
                    // Runs after either outcome; clearing disposable stops a later button press
                    // from disposing a finished transfer.
                    hideProgress();

                    disposable = null;
                }

                @Override
                public boolean isFinish() {
                    return finish;
                }

                @Override
                public void setFinish() {
                    finish = true;
                }
            };
            // Assigned only after the listener is built, so an exception in length() is just
            // logged, while one thrown by sendFileMsg triggers onFail and onFinally by hand.
            c2cFileSendCallback = finalCallback;
            MessageManager.sendFileMsg(friendBean, false, inputStreamFactory
                    , length, fileName, androidFile.getPath(), false, isImgFile(), filePath
                    , finalCallback);
        } catch (Throwable e) {
            LogUtil.e(e);
            if (c2cFileSendCallback != null) {
                c2cFileSendCallback.onFail("发送失败");
                c2cFileSendCallback.onFinally();
            }
        }
    }

    /**
     * Reuses one dialog; each send resets it to 1 of 100, the button cancels the transfer through
     * disposable, and back presses cannot dismiss it.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setTitle(msg);
        progressDialog.setMax(100);
        progressDialog.setProgress(1);
        progressDialog.setBtnConfirmClickListener(v -> {
            if (disposable != null) disposable.dispose();
            progressDialog.dismiss();
        });
        progressDialog.setCancelable(false);
    }

    private void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Converts bytes to a percentage, e.g. 512 of 2048 gives 25. A total of zero or less, such as
     * the -1 unknown length, is skipped to avoid dividing by zero, and values of 1 or less are
     * skipped to keep the initial 1.
     */
    private void onProgress(long transferredByte, long totalByte) {
        LogUtil.vFormat("onProgress(long %s, long %s)", transferredByte, totalByte);
        if (totalByte <= 0) return;
        if (progressDialog != null) {
            int value = (int) (transferredByte * 100 / totalByte);
            LogUtil.v("onProgress(...) value: " + value);
            if (value > 1) {
                progressDialog.setProgress(value);
            }
        }
    }

    /**
     * Checks run in order: extras, stream URI, MIME type, then action; the first failing check
     * decides the returned message.
     */
    private String initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();
        if (extras == null) {
            LogUtil.e("getExtras null");
            return "";
        }
        shareUri = extras.getParcelable(Intent.EXTRA_STREAM);
        if (shareUri == null) {
            LogUtil.e("shareUri null");
            // A text-only share gets a specific message; a missing stream otherwise gives the
            // generic error.
            if ("text/plain".equals(type)) {
                String text = extras.getString(Intent.EXTRA_TEXT);
                if (U.notEmpty(text)) return "暂不支持分享一段文字";
            }
            return "";
        }
        if (type == null) {
            LogUtil.e("type null");
            return "";
        }
        if (!Intent.ACTION_SEND.equals(action)) {
            LogUtil.e("action not ACTION_SEND, action: " + action);
            // Multi-item shares get their own message; any other non-SEND action is a generic
            // error.
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                return "暂不支持多文件分享";
            }
            return "";
        }
        if (type.startsWith("image/")) {
            shareType = SHARE_TYPE_IMG;
        } else {
            shareType = SHARE_TYPE_FILE;
        }
        return null;
    }

    private void initView() {
        binding.txtTitle.setText(title);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(mLayoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SelectFriendListAdapter(this, list, selectOneFriend, this);
        // Updates the complete button with the selected count, e.g. 3 shows the count in brackets
        // and enables it, 0 disables it; in single-select mode the button is hidden anyway.
        adapter.setOnSelectedCountChangeListener(v -> {
            if (v > 0) {
                binding.txtComplete.setText("完成(" + v + ")");
                btnEnable(true);
            } else {
                binding.txtComplete.setText("完成");
                btnEnable(false);
            }
        });
        binding.recyclerView.setAdapter(adapter);
        RecyclerViewUtils.addIntervalSetting(binding.recyclerView, 0, U.dpToPx(10f), 0);
        binding.linBack.setOnClickListener(v -> back());
        if (selectOneFriend) {
            binding.txtComplete.setVisibility(View.GONE);
        }

        // Filters the full list by case-sensitive substring match on the name; an empty query
        // matches every friend with a name, and null entries or null names are always dropped.
        binding.txtSearch.setOnClickListener(v -> {
            String inputStr = binding.editSearch.getText().toString();
            List<FriendBean> collect = list.stream()
                    .filter(friendBean -> {
                        if (friendBean == null || friendBean.getName() == null) return false;
                        return friendBean.getName().contains(inputStr);
                    })
                    .collect(Collectors.toList());
            adapter.refresh(collect);

        });

    }

    private void btnEnable(Boolean enableStatus) {
        if (enableStatus) {
            binding.txtComplete.setClickable(true);
            binding.txtComplete.setBackground(getDrawable(R.drawable.shape_btn_green_4));
        } else {
            binding.txtComplete.setClickable(false);
            binding.txtComplete.setBackground(getDrawable(R.drawable.bg_disabled_r4));
        }
    }

    /**
     * Replaces the list reference that the search filter reads, so the search covers the loaded
     * friends rather than the empty list the adapter was built with.
     */
    private void getFriendList() {
        list = U.get(FriendManager.getFriendList());
        adapter.refresh(list);
    }

}
