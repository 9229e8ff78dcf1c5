/*
 * Runs as a short-lived activity that passes the launching intent's data Uri to an externally
 * supplied handler and then closes itself. The handler is fetched through the static
 * instanceManager each time the activity is created. instanceManager must be assigned before the
 * activity can start, because parseData calls through it directly.
 */
package com.alrelix.xxwsim.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class IntentUriActivity extends AppCompatActivity {

    /**
     * Parses navigation targets, either from a full intent Uri or from a pageAndParamJSON value.
     */
    public interface IntentUriHandler {
        /**
         * 解析协议跳转 Intent uri (带有协议名称)
         *
         * @param activityContext 确保作用域于活动
         * @param intentUri       跳转的uri
         */
        void parseIntentUri(Activity activityContext, Uri intentUri);

        /**
         * 解析 pageAndParamJSON
         *
         * @param activityContext       上下文
         * @param pageAndParamJSONValue pageAndParamJSON 的值
         */
        void parsePageAndParamJSON(Context activityContext, String pageAndParamJSONValue);
    }

    /**
     * Supplies the handler, so each launch asks for it anew rather than holding one instance.
     */
    public interface IntentUriHandlerInstanceManager {
        /**
         * @return handler
         */
        IntentUriHandler getIntentUriHandlerInstance();

    }

    /**
     * 由外部注入对象
     */
    public static IntentUriHandlerInstanceManager instanceManager = null;

    /**
     * 在onCreate()里执行解析代码后关闭
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs before finish(), so the handler receives this activity as a live context.
        parseData();
        finish();
    }

    private void parseData() {
        Intent intent = this.getIntent();
        // getData() is passed as is, so it is null when the launching intent carried no Uri.
        instanceManager.getIntentUriHandlerInstance().parseIntentUri(this, intent.getData());
    }
}
