/*
 * Holds the token-listener state shared by push implementations: an availability flag for
 * subclasses to set, the most recent token and the registered listener. A token that arrives
 * before any listener is registered is kept by a placeholder listener. It is replayed once a real
 * listener is set.
 */
package com.alrelix.xxwsim.push;

import com.alrelix.xxwsim.bean.CallbackWithTwo;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.ApplicationUtils;

public abstract class PushApiBase implements PushAPI {
    /**
     * 默认为 null 当初始化完成后为true或false
     */
    protected Boolean available = null;
    /**
     * 监听token变化
     */
    private CallbackWithTwo<String/*token*/, Integer/*设备类型*/> tokenCallback = null;
    /**
     * 最近获取到的token
     */
    protected String token = null;

    @Override
    public void setOnNewTokenListener(CallbackWithTwo<String/*token*/, Integer/*设备类型*/> tokenCallback) {
        // When push is unavailable the listener is ignored and never stored.
        if (!isAvailable(ApplicationUtils.getApplicationContext())) {
            return;
        }
        this.tokenCallback = tokenCallback;
        // Replays a token that was received before this listener was registered, together with the
        // device type.
        if (StrUtils.notEmpty(token)) {
            tokenCallback.onSuccess(token, getDeviceType());
        }
    }

    @Override
    public CallbackWithTwo<String/*token*/, Integer/*设备类型*/> getOnNewTokenListener() {
        LogUtil.dFormatWithTag(PushAPI.TAG, "getOnNewTokenListener() tokenCallback: %s", tokenCallback == null ? "null" : "notNull");
        if (tokenCallback == null) {
            // With no listener registered, a placeholder is installed that only records the token,
            // so a token reported early is not lost. setOnNewTokenListener later replaces the
            // placeholder.
            tokenCallback = (token, integer) -> PushApiBase.this.token = token;
        }
        return tokenCallback;
    }
}
