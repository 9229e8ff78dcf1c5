/*
 * Turns failed server replies and request exceptions into user feedback: toasts, log entries or a
 * logout. The three public otherCodeHandle overloads all lead into one private method, and the
 * onError overloads choose a message by exception type.
 */
package com.alrelix.xxwsim.http;

import com.alrelix.xxwsim.base.BaseBean;
import com.alrelix.xxwsim.socket.PinnedTrustManager;
import com.alrelix.xxwsim.util.ExceptionUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.net.SocketTimeoutException;

public class HttpHandler {

    /**
     * 处理其他返回码的情况
     */
    public static void otherCodeHandle(BaseBean<?> data) {
        otherCodeHandle(data, true);
    }

    /**
     * 处理其他返回码的情况
     */
    public static void otherCodeHandle(BaseBean<?> data, Boolean toast) {
        otherCodeHandle(data, toast, null);
    }

    /**
     * 处理其他返回码的情况
     */
    public static void otherCodeHandle(BaseBean<?> data, String customToast) {
        otherCodeHandle(data, true, customToast);
    }

    /**
     * A null data shows the fixed network-error toast whatever toast says. Code 401 logs the user
     * out with no toast. Any other code, including a null code mapped to Integer.MIN_VALUE so it
     * cannot equal 401, shows customToast, else the server msg, else the default text, and only
     * when toast is true (a null toast counts as true).
     */
    private static void otherCodeHandle(BaseBean<?> data, Boolean toast, String customToast) {
        if (toast == null) {
            toast = true;
        }
        String defaultToast = "网络错误";
        Integer code = data == null ? null : data.getCode();
        if (data == null) {
            U.toast(defaultToast, 1);
        } else if ((code == null ? Integer.MIN_VALUE : code) == 401) {
            UserUtils.logout(false);
        } else {
            if (toast) {
                if (customToast == null) {
                    customToast = data.getMsg();
                }
                U.toastAuto(customToast != null ? customToast : defaultToast);
            }
        }
    }

    public static void onError(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            LogUtil.w(t.toString());
            U.toast("请求超时，请稍后重试");
        } else {
            LogUtil.e(t);
            U.toast("网络异常", 1);
        }
    }

    /**
     * The certificate check looks at the innermost cause from ExceptionUtils.getOriginException,
     * while the timeout check looks at t itself. A null manual counts as true. With manual false,
     * timeouts and other errors are still logged but no toast appears, and certificate errors
     * produce neither a log nor a toast.
     */
    public static void onError(Throwable t, Boolean manual) {
        LogUtil.vFormat("onError(Throwable %s, Boolean %s)", PrintUtils.objToStringNoPack(t), manual);
        if (manual == null) {
            manual = true;
        }
        Throwable originException = ExceptionUtils.getOriginException(t);
        if (originException instanceof PinnedTrustManager.MyCertificateException) {
            PinnedTrustManager.MyCertificateException e = (PinnedTrustManager.MyCertificateException) originException;
            if (manual) {
                if (e.isNeedLoadNewest()) {
                    U.toast("网络异常");
                } else {
                    // "#1" is passed to StrUtils.get as the fallback for the exception's show
                    // message.
                    U.toast(String.format("当前网络环境异常(%s), 服务暂不可用", StrUtils.get(e.getShowMsg(), "#1")));
                }
            }
        } else if (t instanceof SocketTimeoutException) {
            LogUtil.w(t.toString());
            if (manual) {
                U.toast("请求超时，请稍后重试");
            }
        } else {
            LogUtil.e(t);
            if (manual) {
                U.toast("网络异常");
            }
        }
    }

    public static void onError(Throwable t, String toast) {
        LogUtil.e(t);
        U.toast(toast, 1);
    }
}
