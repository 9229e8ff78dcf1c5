/*
 * Fetches a per-account AES key and IV from the server, encrypts a password with them, and uses
 * the result to verify the signed-in user's password before running an action. checkUserPwd shows
 * a password dialog. On submit it calls getPwdIv for the user's phone number, pwdHandle encrypts
 * the typed text, and verifyPasswordV2 is called. Only when that succeeds is the dialog dismissed
 * and the action run.
 */
package com.alrelix.xxwsim.manager.user;

import android.view.inputmethod.EditorInfo;

import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.user.safe.PwdIvParamBean;
import com.alrelix.xxwsim.bean.user.safe.PwdIvResultBean;
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.codec.Base64Utils;
import com.alrelix.xxwsim.util.codec.HexUtils;
import com.alrelix.xxwsim.util.safe.crypto.AESUtils;

import java.nio.charset.StandardCharsets;

public class UserManager {

    /**
     * 获取密码iv
     *
     * @param phoneNumber 账号
     * @param callback    回调函数
     */
    public static void getPwdIv(String phoneNumber, Callback<PwdIvResultBean> callback) {
        U.access(U.getApi().getPwdIV(new PwdIvParamBean(phoneNumber)), bean -> {
                    PwdIvResultBean data = bean.getData();
                    // When the response lacks data, IV or key, only a toast is shown and the
                    // callback receives neither onSuccess nor onFailure.
                    if (data == null || U.isEmpty(data.getIv()) || U.isEmpty(data.getAESKey())) {
                        U.toast("数据异常");
                    } else {
                        callback.onSuccess(data);
                    }
                    return null;
                },
                () -> {
                    callback.onFailure();
                    return null;
                });
    }

    /**
     * 用户密码处理
     *
     * @param pwd             密码
     * @param pwdIvResultBean 服务器返回的密码iv
     * @return 处理后的密码
     */
    public static String pwdHandle(String pwd, PwdIvResultBean pwdIvResultBean) {
        // The server sends key and IV as hex strings, which are decoded to raw bytes. The UTF-8
        // password bytes are encrypted with AES in CBC mode with PKCS7 padding, and the cipher
        // bytes are returned as Base64 text.
        return Base64Utils.encode(AESUtils.encrypt(
                pwd.getBytes(StandardCharsets.UTF_8),
                HexUtils.decode(pwdIvResultBean.getAESKey()),
                HexUtils.decode(pwdIvResultBean.getIv()),
                "AES/CBC/PKCS7Padding"));
    }

    public static void checkUserPwd(Runnable onOk) {
        // Debug builds prefill the input with a fixed value.
        CommonInputDialog.show("输入登录密码后获取", U.DEBUG ? "123456" : "",
                input -> {
                    getPwdIv(U.getMinePhoneNumber(), bean -> {
                        String encryptPwd = pwdHandle(input.getEditStr(), bean);
                        U.access(U.getApi().verifyPasswordV2(encryptPwd), bean1 -> {
                            // The dialog is dismissed explicitly here, only after the server
                            // accepts the encrypted password.
                            input.getDialog().dismiss();
                            onOk.run();
                            return null;
                        });
                    });
                    return false;
                }
        ).setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
    }

}
