/*
 * Wraps the Alipay SDK. initPay registers an app id. pay runs the blocking payV2 call on an IO
 * thread and sends the result map to a Handler that the caller supplies. initHandler builds a
 * main-looper Handler that picks out that message by its what code and logs the result status. The
 * what code only matches when the Handler passed to pay comes from initHandler.
 */
package com.alrelix.common.optional.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.AlipayApi;
import com.alipay.sdk.app.PayTask;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.StrUtils;

import java.util.Map;

import org.json.JSONObject;

public class AlipayManager {
    /**
     * This code is shared by pay and the handler callback; for any other what value the callback
     * returns false, so the Handler's own handleMessage runs instead.
     */
    private static final int ALI_PAY_FLAG = 10001;
    public static void pay(Activity activity,Handler handler,String orderInfo){
        if (activity==null){
            LogUtil.e("activity is null");
            return;
        }
        // payV2 blocks until the payment flow ends, so it runs off the main thread. Any throwable
        // is only logged, and in that case no message reaches the handler.
        ThreadManager.postIO(() -> {
            try {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        });
    }
    public static Handler initHandler(){
        return new Handler(Looper.getMainLooper(),msg -> {
            if (msg.what==ALI_PAY_FLAG){
                String rawResult = StrUtils.get(msg.obj);
                Map<String, Object> map = JSONUtils.toMapNotNull(rawResult);
                // If the key is absent, resultStatus falls back to the empty string rather than
                // null, so the log line still formats.
                String resultStatus = MapUtils.get(map, "resultStatus","");
                LogUtil.vFormat("handleMessage(@NonNull Message msg) resultStatus: %s, result: %s",resultStatus,rawResult);
                return true;
            }
            return false;
        });
    }
    public static void initPay(Context context){
        if (context==null){
            LogUtil.e("context is null");
            return;
        }
        AlipayApi.registerApp(context, "YOUR_ALIPAY_APP_ID");
    }
    private static void onPayEnd(JSONObject paySuccessJObj){
        LogUtil.vFormat("onPayEnd(JSONObject %s)",paySuccessJObj);
    }
}
