/*
 * Shows the user's friends in a list and acts on the one tapped, according to the integer "type"
 * in the launching intent's extras. Type 1 loads the file named by the "filePath" extra, asks for
 * confirmation, and then sends it as an encrypted file message, showing a cancellable progress
 * dialog. Type 2 opens a chat with the tapped friend. onCreate validates the extras first and
 * closes the screen when they are unusable, so initView and getFriendList run only with a known
 * type. The search button filters the full friend list held in the list field and pushes the
 * result into the adapter.
 */
package com.alrelix.xxwsim.ui.activity.common.select.friend;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alrelix.app.utils.sub.CryptoContext4Local;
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
import com.alrelix.xxwsim.manager.crypto.AutoCryptoInputStream;
import com.alrelix.xxwsim.manager.encrypt.CryptoManager;
import com.alrelix.xxwsim.manager.encrypt.FileTransferProgressListener;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.common.select.friend.sub.SelectFriendListAdapter;
import com.alrelix.xxwsim.ui.view.MyProgressDialog;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.RecyclerViewUtils;
import com.alrelix.xxwsim.util.app.U;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SelectFriendActivity extends BaseActivity implements OnClickItemListener<SelectFriendListAdapter.MyViewHolder, FriendBean> {

    public static final int TYPE_SEND_CARD_ENCRYPT_FILE_MSG_BY_SECRECY_FILE = 1;
    public static final int TYPE_SEARCH_FRIEND = 2;
    /**
     * Starts out as the same list object the adapter is built on, but getFriendList later points
     * it at the loaded friend list, so searches always filter the full set and not the adapter's
     * current rows.
     */
    private List<FriendBean> list = new ArrayList<>();
    private SelectFriendListAdapter adapter;
    private boolean selectOneFriend = true;
    private ActivitySelectFriendBinding binding;
    private Bundle extras = new Bundle();
    private int type;
    private String title;
    /**
     * Holds the AndroidFile under the key "file", and only for type 1, where
     * init4SendCardEncryptionFileMsgFail puts it before any tap can read it.
     */
    private final Map<String, Object> dataMap = new HashMap<>();
    private MyProgressDialog progressDialog;
    /**
     * Handle of the transfer in progress, set by the progress listener; the dialog's confirm
     * button disposes it to stop the send, and onFinally clears it.
     */
    private Disposable disposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivitySelectFriendBinding) DataBindingUtil.setContentView(this, R.layout.activity_select_friend);

        setWindow(getColor(R.color.titleBarBg));

        // Extras must be checked before initView, because initView reads title and
        // selectOneFriend, which are set while the extras are parsed.
        if (initDataFail()) {
            finish();
            return;
        }

        initView();
        getFriendList();
    }

    @Override
    public void onClickItemSubView(View clickView, SelectFriendListAdapter.MyViewHolder viewHolder, FriendBean bean) {
        // Only types 1 and 2 get past initDataFail, so these two cases cover every tap that can
        // happen.
        switch (type) {
            case TYPE_SEND_CARD_ENCRYPT_FILE_MSG_BY_SECRECY_FILE:
                sendCardEncryptFileMsgBySecrecyFile(bean);
                break;
            case TYPE_SEARCH_FRIEND:
                ChatActivity.start(bean.getId(), bean.getName());
                break;
        }
    }

    private void sendCardEncryptFileMsgBySecrecyFile(FriendBean bean) {
        AndroidFile file = (AndroidFile) dataMap.get("file");
        String name = file.getName();
        CommonDialog.init("发送确认", "确定将文件 ｢"
                        + U.get(name) + "｣ 发送给好友 "
                        + bean.getName() + " 吗？"
                , dialog -> {
                    sendCardEncryptFileMsgBySecrecyFileExec(bean, file, name);
                }).show();
    }

    private void sendCardEncryptFileMsgBySecrecyFileExec(FriendBean bean, AndroidFile file, String name) {
        FileTransferProgressListener progressListener = null;
        try {
            // The length passed on is 4096 less than the file's length, for example 10000 becomes
            // 5904; an unknown (null) length is passed as -1.
            Long fileLen = file.length();
            Long finalFileLen = (fileLen == null ? -1L : fileLen - 4096L);
            // A factory rather than a stream, so the sender can open a fresh decrypting stream
            // over the file whenever it needs one.
            StreamFactory.InputStreamFactory getInputStream = () -> new AutoCryptoInputStream(file.getInputStream(), new CryptoContext4Local(false), finalFileLen, true);

            // Assigning progressListener in the same statement lets the catch block report failure
            // only once the listener exists; an exception thrown earlier, such as from
            // file.length(), is only logged.
            FileTransferProgressListener finalListener = progressListener = new FileTransferProgressListener() {
                boolean finish;

                @Override
                public void onStart() {
                    if (isFinish()) return;
                    showProgress("发送: " + U.get(name));
                }

                @Override
                public void onDisposableCreate(Disposable disposable) {
                    SelectFriendActivity.this.disposable = disposable;
                }

                @Override
                public void onSuccess(String msg) {
                    if (U.notEmpty(msg)) U.toast(msg);
                    // When the send succeeds, this closes the screen.
                    finish(); // 发送成功之后，关闭
                }


                @Override
                public void onFail(String msg) {
                    if (U.notEmpty(msg)) U.toast(msg);
                }

                @Override
                public void onProgress(long soFarBytes, long totalBytes) {
                    SelectFriendActivity.this.onProgress(soFarBytes, totalBytes);
                }

                @Override
                public void onFinally() {
                    hideProgress();
                    // Clears the activity's disposable field, because this anonymous class
                    // declares no field of that name.
                    disposable = null;
                }

                @Override
                public boolean isFinish() {
                    return finish;
                }

                @Override
                public void setFinish() {
                    this.finish = true;
                }
            };
            // Fresh friend data is fetched from the server because sending needs the friend's
            // public key; without one the send is abandoned with a message.
            FriendManager.loadFriendInfoFromServer(bean.getId(), new Callback<FriendBean>() {
                @Override
                public void onSuccess(FriendBean result) {
                    if (U.isEmpty(result.getPublicKey())) {
                        showMsg("好友:" + result.getName() + "没有绑定加密盘,不支持加密通讯");
                        LogUtil.v(result.toString());
                        return;
                    }

                    // The friend's session key is updated before sendFileMsg, so the message is
                    // sent with the data that has just been loaded.
                    CryptoManager.updateFriendSessionKey(result);

                    boolean unknownContentLen = true;
                    boolean secrecy = true;
                    String viewFilePath = file.getPath();
                    MessageManager.sendFileMsg(result,
                            secrecy,
                            getInputStream, finalFileLen,
                            name,
                            file.getPath(),
                            unknownContentLen,
                            false, viewFilePath, finalListener);
                }

                @Override
                public void onFailure() {
                    showMsg("好友信息异常");
                    LogUtil.v(bean.toString());
                }
            });


        } catch (Throwable e) {
            LogUtil.e(e);
            if (progressListener != null) {
                progressListener.onFail("发送失败");
                progressListener.onFinally();
            }
        }
    }


    /**
     * The dialog is created once and reused. Each call resets it to 0–100 with progress 1 and
     * makes it non-cancellable, so the confirm button is the only way out, and it also disposes
     * the running transfer.
     */
    private void showProgress(String title) {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this);
        }

        progressDialog.show();
        progressDialog.setTitle(title);
        progressDialog.setMax(100);
        progressDialog.setProgress(1);
        progressDialog.setBtnConfirmClickListener((v) -> {
            if (disposable != null) {
                disposable.dispose();
            }
            progressDialog.dismiss();
        });
        progressDialog.setCancelable(false);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The percentage is computed in long arithmetic to avoid overflow; for example, 512 of 2048
     * bytes gives 25. An unknown or zero total is ignored, and values of 0 or 1 are skipped
     * because the dialog already starts at 1.
     */
    private void onProgress(long soFarBytes, long totalBytes) {
        LogUtil.vFormat("onProgress(long %s, long %s)", soFarBytes, totalBytes);
        if (totalBytes <= 0) {
            return;
        }
        if (progressDialog != null) {
            int value = (int) (100L * soFarBytes / totalBytes);
            LogUtil.v("onProgress(...) value: " + value);
            if (value > 1) {
                progressDialog.setProgress(value);
            }
        }
    }

    /**
     * Returns true, so the screen closes, when there are no extras, when the type is missing (read
     * as -1) or not 1 or 2, or when a type-1 file does not exist.
     */
    private boolean initDataFail() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return true;
        }
        this.extras = extras;

        type = extras.getInt("type", -1);
        title = extras.getString("title", "");
        switch (type) {
            case TYPE_SEND_CARD_ENCRYPT_FILE_MSG_BY_SECRECY_FILE:
                return init4SendCardEncryptionFileMsgFail();
            case TYPE_SEARCH_FRIEND:
                return false;
        }
        return true;
    }

    /**
     * The file is stored in dataMap only when it exists; an empty or missing "filePath" depends on
     * AndroidFile.create and exists to fail.
     */
    private boolean init4SendCardEncryptionFileMsgFail() {
        selectOneFriend = true;
        String filePath = extras.getString("filePath", "");
        AndroidFile file = AndroidFile.create(this, filePath);
        if (!file.exists()) {
            return true;
        }
        dataMap.put("file", file);
        return false;
    }

    private void initView() {


        binding.txtTitle.setText(title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SelectFriendListAdapter(this, list, selectOneFriend, this);
        // When the adapter reports a selection count, a positive count shows it on the complete
        // button and enables the button; zero resets the text and disables it.
        adapter.setOnSelectedCountChangeListener(current -> {
            if (current > 0) {
                binding.txtComplete.setText("完成(" + current + ")");
                btnEnable(true);
            } else {
                binding.txtComplete.setText("完成");
                btnEnable(false);
            }
        });
        binding.recyclerView.setAdapter(adapter);
        int dp10 = U.dpToPx(10f);
        RecyclerViewUtils.addIntervalSetting(binding.recyclerView, 0, dp10, 0);


        binding.linBack.setOnClickListener((v) -> {
            finish();
        });


        // In single-select mode a tap acts at once, so the complete button is hidden.
        if (selectOneFriend) {
            binding.txtComplete.setVisibility(View.GONE);
        }
        binding.txtSearch.setOnClickListener((v) -> {
            String searchWord = binding.editSearch.getText().toString();


            // The match is a case-sensitive substring test on the name. An empty search word
            // matches every friend that has a name, and friends with a null name are always left
            // out.
            List<FriendBean> filterList = list.stream().filter((it) -> {
                if (it == null || it.getName() == null) {
                    return false;
                }
                return it.getName().contains(searchWord);
            }).collect(Collectors.toList());

            adapter.refresh(filterList);
        });
    }

    private void btnEnable(Boolean enable) {
        if (enable) {
            binding.txtComplete.setClickable(true);
            binding.txtComplete.setBackground(getDrawable(R.drawable.shape_btn_green_4));
        } else {
            binding.txtComplete.setClickable(false);
            binding.txtComplete.setBackground(getDrawable(R.drawable.bg_disabled_r4));
        }
    }


    //获取好友列表
    private void getFriendList() {

        // U.get wraps the manager's result before it is stored and shown; refresh copies its items
        // into the adapter's own list.
        List<FriendBean> filterList = U.get(FriendManager.getFriendList());

        list = filterList;
        // 刷新列表
        adapter.refresh(filterList);
    }


}
