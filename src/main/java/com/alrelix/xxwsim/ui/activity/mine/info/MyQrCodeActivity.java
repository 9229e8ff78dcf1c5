/*
 * Shows the signed-in user's card with a QR code, lets the user save the card as an image, and
 * offers static helpers that scan such codes back. The code content is a JSON map of user fields,
 * encrypted with AES/CBC/PKCS7Padding and then Base64-encoded. The hex value from getKey serves as
 * both the key and the IV. The scan handler reverses those steps, checks scanType and routeType,
 * and opens the person details page. Saving captures the card view on the calling thread and
 * writes the JPEG on an IO thread; storage permission is requested only below Android Q.
 */
package com.alrelix.xxwsim.ui.activity.mine.info;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.alrelix.common.optional.qrcode.generate.QRCodeGenerateUtils;
import com.alrelix.common.optional.qrcode.scan.ScanActivity;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseActivity;
import com.alrelix.xxwsim.bean.StrangerBean;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.databinding.ActivityMyQrCodeBinding;
import com.alrelix.xxwsim.manager.PermissionManager;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.ImeiUtils;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.NumUtils;
import com.alrelix.xxwsim.util.RandomUtils;
import com.alrelix.xxwsim.util.android.AndroidFileUtils;
import com.alrelix.xxwsim.util.android.BitmapUtils;
import com.alrelix.xxwsim.util.android.ContextUtils;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.DownloadUtils;
import com.alrelix.xxwsim.util.android.ImageViewUtils;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;
import com.alrelix.xxwsim.util.android.ViewUtils;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.codec.Base64Utils;
import com.alrelix.xxwsim.util.codec.HexUtils;
import com.alrelix.xxwsim.util.safe.crypto.AESUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MyQrCodeActivity extends BaseActivity {

    private ActivityMyQrCodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place during the base class's
        // onCreate; a missing extra means login is required.
        setActivityNeedLogin(getIntent().getBooleanExtra("activityNeedLogin", true));
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_qr_code);
        initView();
    }

    private void initView() {
        StatusBarAndNavigationUtils.setStatusBarTextMode(this, true);

        UserInfoBean mine = U.getMine();
        if (mine == null) {
            finish();
            return;
        }

        binding.txtSave.setOnClickListener(v -> {
            // Below Android Q (API 29), writing the image needs the storage permission; from Q on,
            // the image is saved without asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                PermissionManager.getPermissionWithHint("获取权限：存储权限", "保存图片需要获取存储权限",
                        () -> {
                            saveImg();
                            return null;
                        }, () -> {
                            U.toast("未被授予保存权限，保存失败");
                            return null;
                        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                saveImg();
            }
        });

        binding.layoutBack.setOnClickListener(v -> finish());
        ImageViewUtils.setAvatar(this, binding.imgAvatar, mine.getAvatar(), mine.getSex());
        binding.txtNickname.setText(mine.getNickName());
        binding.txtPhone.setText(ImeiUtils.mobileEncrypt(mine.getPhonenumber()));

        ImageView imgQrCode = binding.imgQrCode;
        // The code side is the screen width minus a 20dp margin on each side. For example, with a
        // 1080px-wide screen at density 3, 20dp is 60px, so the side is 1080 - 120 = 960px.
        int w = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 20f) * 2;
        ViewGroup.LayoutParams layoutParams = imgQrCode.getLayoutParams();
        // Width and height get the same value, so the view is square and matches the w by w bitmap
        // generated below.
        layoutParams.height = layoutParams.width = w;
        imgQrCode.setLayoutParams(layoutParams);

        String content = generateQrCodeContent(mine);
        Bitmap bitmap = QRCodeGenerateUtils.generateQRCode(content, w, w);
        // If generation fails and returns null, the image view keeps whatever it showed before.
        if (bitmap != null) {
            imgQrCode.setImageBitmap(bitmap);
        }
    }

    private void saveImg() {
        // Captures the whole card layout, including the avatar, nickname and masked phone number,
        // not just the code bitmap.
        Bitmap bitmap = ViewUtils.captureView(binding.layoutUserQrcodeInfo);
        if (bitmap != null) {
            // The bitmap is captured before the post, on the calling thread; only the file writing
            // runs on the IO thread.
            JavaThreadManager.postIO(() -> {
                String subDir = DownloadUtils.getSubFileNameForDownload();
                // Writes the image as JPEG at quality 100 under a random file name in the download
                // sub-directory.
                boolean successSave = AndroidFileUtils.getSaveFileOutput(this,
                        true, subDir, RandomUtils.getRandomImgName("jpg"),
                        os -> BitmapUtils.saveBitmapToJpgFile(bitmap, os, 100));
                if (!successSave) {
                    U.toast("保存失败请稍后重试");
                } else {
                    // The message names the path relative to the public Pictures directory, which
                    // is where the sub-directory is created.
                    U.toastLong(String.format("保存成功，图片保存在 %s 目录下", Environment.DIRECTORY_PICTURES + File.separator + subDir));
                }
            });
        }
    }

    private static String generateQrCodeContent(UserInfoBean mine) {
        String json = JSONUtils.toJson(MapUtils.newMap(
                "userId", U.getMineIdStr(),
                "nickName", mine.getNickName(),
                "sex", mine.getSex(),
                "avatar", mine.getAvatar(),
                "scanType", 1,
                "routeType", "aimiliao://page/"
        ));
        // A null JSON string becomes an empty array, which PKCS7 padding still encrypts to one
        // 16-byte block.
        byte[] jsonBytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        // The hex string is decoded to raw bytes; their count sets the AES key size, so 32 hex
        // characters give a 16-byte AES-128 key.
        byte[] key = HexUtils.decode(getKey());
        byte[] enc = AESUtils.encrypt(jsonBytes, key, key, "AES/CBC/PKCS7Padding");
        return Base64Utils.encode(enc);
    }

    public static void gotoScanActivity() {
        // Asks for the camera permission first; if it is refused, a dialog offers to open the
        // app's system settings page.
        PermissionManager.getPermissionWithHint("获取权限：访问摄像头", "扫一扫功能需要获取摄像头权限，用于扫码添加好友",
                () -> {
                    gotoScanActivityExec();
                    return null;
                }, () -> {
                    showDialogHintNoPermissionForScan();
                    return null;
                }, new String[]{Manifest.permission.CAMERA});
    }

    public static void showDialogHintNoPermissionForScan() {
        // Uses the current foreground activity; if there is none, the dialog is skipped and only a
        // warning is logged.
        Activity activity = U.getActivity();
        if (activity == null) {
            LogUtil.w("context is null");
            return;
        }
        CommonDialog
                .init(activity, "未授权", "未获得摄像头权限，无法使用扫一扫功能，需要前往系统权限管理获取授权")
                .setConfirmText("前往")
                .setBtnConfirmClickListener(w -> {
                    PageUtils.gotoCurrentAppInfoPage();
                }).show();
    }

    private static void gotoScanActivityExec() {
        Activity activity = U.getActivity();
        if (activity == null) {
            return;
        }
        // The handler returns an error text for a rejected code, and null after the details page
        // has been opened.
        ScanActivity.startThisActivity(activity, (s) -> {
            if (U.isEmpty(s)) {
                return "无效二维码";
            }
            // Decoding mirrors generateQrCodeContent in reverse: Base64, then AES decryption with
            // the same key bytes as key and IV, then JSON to a map.
            byte[] bytes = Base64Utils.decode(s);
            String key = getKey();
            byte[] keyBytes = HexUtils.decode(key);
            byte[] dec = AESUtils.decrypt(bytes, keyBytes, keyBytes, "AES/CBC/PKCS7Padding");
            // A null result means decryption failed, such as for a code made with another key, and
            // it is reported as not recognised.
            if (dec != null) {
                String info = new String(dec, StandardCharsets.UTF_8);
                Map<String, Object> map = JSONUtils.toMap(info);
                String userId = MapUtils.get(map, "userId", "");
                String nickName = MapUtils.get(map, "nickName", "");
                String sex = MapUtils.get(map, "sex", "");
                String avatar = MapUtils.get(map, "avatar", "");
                String routeType = MapUtils.get(map, "routeType", "");
                // A missing scanType defaults to -1 and is rejected, as is a routeType without the
                // expected scheme prefix; both give the "cannot handle this code" message with the
                // app name.
                if (MapUtils.get(map, "scanType", -1) == -1 || !routeType.startsWith("aimiliao://")) {
                    String appName = ContextUtils.getString(U.getActivity(), R.string.app_name, "本应用");
                    return appName + "无法处理此二维码";
                }
                // userId must parse to a non-negative number; an empty or non-numeric id falls
                // back to -1 and is rejected.
                if (NumUtils.toNum(userId, -1) < 0) {
                    return "二维码信息错误";
                }
                PersonDetailsActivity.startActivity(new StrangerBean(userId, nickName, sex, avatar, ""));
            } else {
                return "未识别到二维码";
            }
            return null;
        });
    }

    /** The card key (hex): the setting xxwsim.qrCodeKey where given, otherwise the code's value. */
    private static String getKey() {
        return System.getProperty("xxwsim.qrCodeKey", "YOUR_AES_KEY_HEX");
    }
}
