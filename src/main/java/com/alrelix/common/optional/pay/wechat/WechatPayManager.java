/*
 * Keeps one lazily created WeChat API instance, and uses it to register the app id and to send
 * payment requests built from a parameter bean. getWxApi checks the field, then checks again under
 * a lock on the class. Only the context of the first successful caller is used to build the
 * instance, and later contexts are ignored.
 */
package com.alrelix.common.optional.pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alrelix.common.optional.pay.wechat.bean.WechatPayParamBean;
import com.alrelix.xxwsim.util.LogUtil;

public class WechatPayManager {
    private static IWXAPI wxapi;


    public static IWXAPI getWxApi(Context context){
        if (wxapi!=null)return wxapi;
        synchronized (WechatPayManager.class){
            if (wxapi==null){
                wxapi=createWxApi(context);
            }
            return wxapi;
        }
    }

    /**
     * This call builds a new instance each time and does not store it; getWxApi is the cached path
     * that the rest of this class uses.
     */
    public static IWXAPI createWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context,getAppId(), true);
    }

    public static void pay(Context context, WechatPayParamBean payParamBean) {
        if (context==null){
            LogUtil.e("context is null");
            return;
        }
        // Only context is checked; payParamBean must be non-null, and each of its fields is copied
        // one to one into the PayReq.
        IWXAPI api = getWxApi(context);
        PayReq req = new PayReq();
        req.appId = payParamBean.getAppid();
        req.partnerId = payParamBean.getPartnerId();
        req.prepayId = payParamBean.getPrepayId();
        req.packageValue = payParamBean.getPackageVal();
        req.nonceStr = payParamBean.getNonceStr();
        req.timeStamp= payParamBean.getTimestamp();
        req.sign = payParamBean.getSign();
        api.sendReq(req);
    }
    public static void initPay(Context context){
        if (context==null){
            LogUtil.e("context is null");
            return;
        }
        getWxApi(context).registerApp(getAppId());
    }

    public static String getAppId(){
        return "YOUR_WECHAT_APP_ID";
    }


}
