/*
 * Hosts one full-screen WebView page given by the "url" extra, with a title bar, a back button and
 * a progress bar around it, and exposes a JavaScript bridge named webClientApi to the page.
 * onCreate configures the WebView first, then reads the extras and loads the URL; if no URL is
 * given it shows a toast and finishes. MyWebViewClient tracks the current page URL and load state,
 * shows a delayed back button on slow loads, and swaps in a local error page when the main frame
 * fails. Bridge calls arrive off the main thread and post UI, payment and login work to it, and
 * the token is handed out only while the page stays on the starting site.
 */
package com.alrelix.xxwsim.ui.activity.common.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alrelix.common.optional.pay.AlipayManager;
import com.alrelix.common.optional.pay.wechat.WechatPayManager;
import com.alrelix.common.optional.pay.wechat.bean.WechatPayParamBean;
import com.alrelix.common.optional.third.login.AliLoginManager;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseActivity;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;
import com.alrelix.xxwsim.util.android.ToastUtils;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.Objects;

public class InternalH5Activity extends BaseActivity {
    
    private ViewGroup layoutBack;
    private WebView webView;
    private ProgressBar progressBar;
    private ViewGroup layoutTitleBar;
    /**
     * Whether the title bar overlaps the status bar. It starts from the extra, the page can change
     * it through the bridge, and main-frame errors read it to decide whether to show the back
     * button.
     */
    private boolean layoutIntoStatusBar = false;
    /**
     * Set false when a page starts and true when it finishes. While it is false, switching the
     * layout into the status bar also reveals the back button.
     */
    private boolean pageLoadSuccess = false;
    /**
     * These flags make each payment manager's initPay run at most once per activity instance,
     * however often the page calls initPay.
     */
    private boolean alipayInited = false;
    private boolean wechatPayInited = false;
    private Handler handler;
    /** The page that the activity was started with, and the page shown now (set as each page starts). */
    private String startUrl;
    /**
     * Volatile because the WebView client writes it on the main thread while getToken reads it on
     * the bridge's own thread.
     */
    private volatile String pageUrl;
    
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra defaults to true and is applied before the base onCreate runs.
        setActivityNeedLogin(getIntent().getBooleanExtra("activityNeedLogin", true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_h5);
        
        layoutBack = findViewById(R.id.layoutBack);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        layoutTitleBar = findViewById(R.id.layoutTitleBar);
        layoutBack.setOnClickListener(v -> finish());
        
        StatusBarAndNavigationUtils.setStatusBarTextMode(this, true);
        
        // Configured before initDataFail, because that method already calls loadUrl; this way the
        // clients and the bridge are in place when the first load begins.
        setupWebView();
        // Returns true on failure, meaning the extras are missing or "url" is empty; nothing is
        // loaded in those cases.
        boolean initDataFail = initDataFail();
        if (initDataFail) {
            U.toast("参数错误");
            finish();
            return;
        }
        
        initView();
        // The handler is created only on the success path; pay later hands it to
        // AlipayManager.pay.
        initHandler();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on every WebView in the process; onResume restarts them with
        // resumeTimers.
        webView.pauseTimers();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
    
    @Override
    protected void onDestroy() {
        // webView is set to null after destroy, so this guard keeps a repeated onDestroy from
        // touching a destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(new WebViewClient()); // Reset to avoid leak references
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    
    private boolean initDataFail() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return true;
        }
        
        String url = extras.getString("url", "");
        if (U.isEmpty(url)) {
            return true;
        }
        
        // Read only after the URL check, so an intent without a URL leaves the layout untouched
        // before the activity finishes.
        layoutIntoStatusBar = extras.getBoolean("layoutIntoStatusBar", false);
        
        StatusBarAndNavigationUtils.transparentStatusBar(this);
        setLayoutIntoStatusBar(layoutIntoStatusBar);
        // Both URLs start equal, so pageOnStartSite holds until a page of another site starts.
        startUrl = pageUrl = url;
        webView.loadUrl(url);
        return false;
    }
    
    private void initView() {
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutBack.getLayoutParams());
        // Moves the back button down by the status bar height so it sits below the status bar in
        // either layout mode.
        if (params != null) params.topMargin = StatusBarAndNavigationUtils.getStatusBarHeight(this);
        layoutBack.setLayoutParams(params);
    }
    
    /**
     * Switches between overlaying the status bar and sitting below the statusBar view. With true,
     * the BELOW rule is removed so the title bar starts at the top of the screen, and the back
     * button appears if no page has finished loading. With false, the back button is hidden and
     * the title bar goes below statusBar again.
     */
    private void setLayoutIntoStatusBar(Boolean layoutIntoStatusBar) {
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutTitleBar.getLayoutParams());
        if (layoutIntoStatusBar) {
            if (!pageLoadSuccess) {
                layoutBack.setVisibility(View.VISIBLE);
            }
            params.removeRule(RelativeLayout.BELOW);
        } else {
            layoutBack.setVisibility(View.GONE);
            params.addRule(RelativeLayout.BELOW, R.id.statusBar);
        }
        layoutTitleBar.setLayoutParams(params);
    }
    
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Uses hardware layer rendering. The settings below enable scripts and DOM storage and
        // turn off file and content access, zoom support, multiple windows and remote debugging.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        
        /** 基础 **/
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        
        /** 安全 **/
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSafeBrowsingEnabled(true);
        WebView.setWebContentsDebuggingEnabled(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        
        /** 缓存 **/
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        // 禁止文件跨域访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Registered as webClientApi, the name that both the loaded page and the local error page
        // call.
        webView.addJavascriptInterface(new MyJsInterface(this), "webClientApi");
    }
    
    /**
     * Whether the page shown is of the site (scheme, host and port) that the activity was started with.
     */
    private boolean pageOnStartSite() {
        Uri start = Uri.parse(startUrl);
        Uri page = Uri.parse(pageUrl);
        return Objects.equals(start.getScheme(), page.getScheme()) && Objects.equals(start.getHost(), page.getHost())
                && start.getPort() == page.getPort();
    }

    void callH5Fun(String callJsFunCode) {
        // Runs script in the current page and ignores its result. Callers reach it on the main
        // thread, as getAliLoginAuthCode posts there first.
        webView.evaluateJavascript(callJsFunCode, null);
    }
    
    private void initHandler() {
        handler = AlipayManager.initHandler();
    }
    
    private void initAlipay() {
        if (!alipayInited) {
            alipayInited = true;
            AlipayManager.initPay(context);
        }
    }
    
    private void initWechatPay() {
        if (!wechatPayInited) {
            wechatPayInited = true;
            WechatPayManager.initPay(context);
        }
    }

    /**
     * Replaces the page with inline HTML holding a message and a back button. The button calls
     * webClientApi.finishPage only when the bridge exposes it, which closes the activity.
     */
    public static void showCustomErrorPage(WebView view) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
                "<style>body { margin: 0; padding: 0; font-family: sans-serif; }" +
                ".error-container { width: 100%; max-width: 100%; box-sizing: border-box; padding: 20px; text-align: center; }" +
                ".error-container h3 { font-size: 18px; margin-bottom: 10px; margin-top: 90px; word-wrap: break-word; }" +
                ".error-container p { font-size: 14px; color: #666; word-wrap: break-word; }" +
                "</style></head><body><div class=\"error-container\"><h3>网络连接失败</h3><p>请检查网络设置后重试</p>" +
                "<button class=\"back-button\" onclick=\"webClientApi.finishPage && webClientApi.finishPage()\">返回</button>" +
                "</div></body></html>";
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
    
    
    private class MyWebViewClient extends WebViewClient {

        /**
         * Posted 500 ms after each page start and removed when the page finishes, so the back
         * button appears only on loads that take longer than that.
         */
        Runnable showBackBtnTask = () -> layoutBack.setVisibility(View.VISIBLE);
        
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (error == null) {
                LogUtil.e("WebViewError", "Error: null");
            } else {
                LogUtil.e("WebViewError", "Error code: " + error.getErrorCode());
                LogUtil.e("WebViewError", "Description: " + error.getDescription());
            }
            
            if (request == null) {
                LogUtil.e("WebViewError", "URL: (request null)");
            } else {
                LogUtil.e("WebViewError", "URL: " + request.getUrl());
            }
            // Everything above only logs. Past this check, subresource errors are ignored and only
            // a main-frame failure swaps in the error page.
            if (view == null || request == null ) return;
            if (request.isForMainFrame()) { // 判断是否为主框架的错误
                // The back button is shown here only in overlay mode; in the other mode
                // setLayoutIntoStatusBar keeps it gone.
                if (layoutIntoStatusBar) {
                    layoutBack.setVisibility(View.VISIBLE);
                }
                showCustomErrorPage(view);
            }
        }
        
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP errors are only logged, and whatever page the server returned stays shown.
            LogUtil.e("WebViewError", "HTTP error: " + errorResponse.getStatusCode());
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each start posts the task again. Because pageUrl is updated here, a redirect or link
            // to another site turns getToken off as soon as that page starts.
            ThreadManager.postMainDelayed(showBackBtnTask, 500);
            pageLoadSuccess = false;
            pageUrl = url;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Cancels the pending back-button task and hides a button that is already showing once
            // the page has loaded.
            ThreadManager.removeMain(showBackBtnTask);
            layoutBack.setVisibility(View.GONE);
            pageLoadSuccess = true;
        }
    }
    
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar hides only at exactly 100 and shows again when a later load reports less.
            progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
    }
    
    public static class MyJsInterface {
        private final Activity activity;
        
        public MyJsInterface(Activity activity) {
            this.activity = activity;
        }
        
        @JavascriptInterface
        public int getStatusBarHeight() {
            // Answered directly on the bridge thread and returned to the calling script, unlike
            // the posted calls.
            return StatusBarAndNavigationUtils.getStatusBarHeight(activity);
        }
        
        @JavascriptInterface
        public int getNavBarHeight() {
            return StatusBarAndNavigationUtils.getNavigationBarHeight(activity);
        }
        
        @JavascriptInterface
        public void setStatusBarTextMode(boolean isTextDark) {
            LogUtil.vFormat("setStatusBarTextMode(boolean %s)", isTextDark);
            ThreadManager.postMain(() -> StatusBarAndNavigationUtils.setStatusBarTextMode(activity, isTextDark));
        }
        
        @JavascriptInterface
        public String getToken() {
            if (!(activity instanceof InternalH5Activity)) return "";
            // A page of another site that the WebView went on to gets no token
            if (!((InternalH5Activity) activity).pageOnStartSite()) return "";
            return U.getToken();
        }
        
        @JavascriptInterface
        public String getBaseUrl() {
            if (!(activity instanceof InternalH5Activity)) return "";
            return LocalConfigUtils.BASE_URL;
        }
        
        @JavascriptInterface
        public void initPay(String type) {
            LogUtil.vFormat("initPay(String %s)", type);
            if (!(activity instanceof InternalH5Activity)) return;
            InternalH5Activity a = (InternalH5Activity) activity;
            // Types other than alipay, wechatPay and all are ignored. The type all initializes
            // both, each still at most once.
            ThreadManager.postMain(() -> {
                if ("alipay".equals(type)) {
                    a.initAlipay();
                } else if ("wechatPay".equals(type)) {
                    a.initWechatPay();
                } else if ("all".equals(type)) {
                    a.initAlipay();
                    a.initWechatPay();
                }
            });
        }
        
        @JavascriptInterface
        public void pay(String type, String orderInfo) {
            if (!(activity instanceof InternalH5Activity)) return;
            InternalH5Activity a = (InternalH5Activity) activity;
            ThreadManager.postMain(() -> {
                if ("alipay".equals(type)) {
                    // The order info is passed unchanged, along with the activity's handler.
                    AlipayManager.pay(activity, a.handler, orderInfo);
                } else if ("wechatPay".equals(type)) {
                    // For wechatPay, orderInfo must be JSON for WechatPayParamBean; a null result
                    // is logged and nothing is paid.
                    WechatPayParamBean bean = U.fromJson(orderInfo, WechatPayParamBean.class);
                    if (bean == null) {
                        LogUtil.e("json to wechatPayParamBean get null");
                        return;
                    }
                    WechatPayManager.pay(activity, bean);
                } else {
                    // Any other type, including null, shows a toast instead of paying.
                    ToastUtils.show(activity, "版本过旧，不支持此支付方式");
                }
            });
        }
        
        @JavascriptInterface
        public String getVersion() {
            if (!(activity instanceof InternalH5Activity)) return "";
            return "2.6.2";
        }
        
        @JavascriptInterface
        public String getOsName() {
            if (!(activity instanceof InternalH5Activity)) return "";
            return "android";
        }
        
        @JavascriptInterface
        public void finishPage() {
            // Unlike most methods here, this works for any host activity. The null check throws on
            // the bridge thread before anything is posted.
            Objects.requireNonNull(activity);
            ThreadManager.postMain(activity::finish);
        }
        
        @JavascriptInterface
        public void back() {
            if (!(activity instanceof InternalH5Activity)) return;
            InternalH5Activity internalH5Activity = (InternalH5Activity) activity;
            ThreadManager.postMain(() -> {
                WebView webView = internalH5Activity.webView;
                // Mirrors onBackPressed: it steps back through the page history first and
                // otherwise falls through to the activity's own back handling.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    internalH5Activity.onBackPressed();
                }
            });
        }
        
        @JavascriptInterface
        public void getAliLoginAuthCode(final String backFunName) {
            if (!(activity instanceof InternalH5Activity)) return;
            InternalH5Activity internalH5Activity = (InternalH5Activity) activity;
            // The callback builds script of the form name && name('code'). With backFunName onCode
            // and code abc it runs onCode && onCode('abc'), which calls the page function only if
            // it is defined.
            ThreadManager.postMain(() -> AliLoginManager.login(internalH5Activity, aliLoginAuthCode -> internalH5Activity.callH5Fun(String.format("%s && %s('%s')", backFunName, backFunName, aliLoginAuthCode))));
        }
        
        @JavascriptInterface
        public void vipInfoChange() {
            LogUtil.vFormat("vipInfoChange()");
            // Runs on the bridge thread without posting and only clears the cached VIP info.
            VipManager.clearCurrentUserVipInfoCache();
        }
        
        @JavascriptInterface
        public void setLayoutIntoStatusBar(boolean layoutIntoStatusBar) {
            if (!(activity instanceof InternalH5Activity)) return;
            InternalH5Activity internalH5Activity = (InternalH5Activity) activity;
            // Posted because it changes layout params and view visibility.
            ThreadManager.postMain(() -> internalH5Activity.setLayoutIntoStatusBar(layoutIntoStatusBar));
        }
        
        @JavascriptInterface
        public String getAppChannel() {
            return "vivo";
        }
    }
    
    
    @Override
    public void onBackPressed() {
        // System back walks the WebView history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
}
