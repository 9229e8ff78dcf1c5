/*
 * Receives WeChat's callback intents and hands them to the shared API from WechatPayManager, which
 * dispatches them to this activity's onReq or onResp. The activity finishes right after, whether
 * or not handleIntent accepted the intent. onResp logs the outcome of pay responses according to
 * the error code and ignores every other response type.
 */
package com.alrelix.common.optional.pay.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.alrelix.common.optional.pay.wechat.WechatPayManager;
import com.alrelix.xxwsim.util.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleWechatPayCallback(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This covers an activity instance that is already running and receives another callback;
        // without it, that later intent would never be handled.
        handleWechatPayCallback(intent);
    }

    private void handleWechatPayCallback(Intent intent) {
        IWXAPI wxApi = WechatPayManager.getWxApi(this);
        boolean result = wxApi.handleIntent(intent, this);
        LogUtil.v("result = "+result);
        // finish does not depend on result, so the activity closes even when the intent was not a
        // WeChat one.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Only pay commands are examined, and errCode picks the log line. Codes not listed here,
        // such as a failed send, fall to default.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {  // 支付回调类型
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:  // 支付成功
                    LogUtil.v("支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:   // 用户取消
                    LogUtil.v("用户取消");
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:   // 支付失败（认证被否决）
                    LogUtil.v("支付失败（认证被否决）");
                    break;

                case BaseResp.ErrCode.ERR_COMM:   // 支付失败（一般错误）
                    LogUtil.v("支付失败（一般错误）");
                    break;

                default:   // 支付失败
                    LogUtil.v("支付失败");
                    break;
            }
        }
    }
}
