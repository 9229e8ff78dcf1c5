/*
 * Shows one file inside a WebView by loading a bundled HTML page from assets and passing it a
 * preview URL prefix and the file name as query parameters. When that page requests anything under
 * the prefix, MyWebViewClient intercepts the request and answers with a decrypting stream over the
 * file described by the Intent, using a MIME type guessed from the name. Each stream it opens goes
 * into a shared queue and is closed in onDestroy, after the WebView is torn down and its cache,
 * cookies and web storage are wiped. Screenshots and recording are blocked unless a config flag
 * allows them.
 */
package com.alrelix.multimedia.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.config.LocalCommonConfig;
import com.alrelix.xxwsim.manager.crypto.AutoDecryptInputStream;
import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;
import com.alrelix.xxwsim.util.android.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PreviewH5Activity extends AppCompatActivity {

    /**
     * Never fetched over the network: requests starting with this prefix are answered locally in
     * shouldInterceptRequest, and the page receives the prefix URL-encoded as its uri parameter.
     */
    private final String PREVIEW_URI = "http://com.alrelix.xxwsim/preview/";

    public static final String TYPE_SECRECY_FOLDER = "SECRECY_FOLDER";

    private TextView txtTitleBar;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Built in initDataFail from the Intent's JSON extra and read later, on the WebView's request
     * thread, for name, extension, size and the decrypting stream.
     */
    private AndroidFile androidFile;
    private String type;

    public String getType() {
        return type;
    }

    /**
     * A concurrent queue because shouldInterceptRequest adds to it off the UI thread while
     * onDestroy reads it on the UI thread; nothing removes entries, so every stream handed to the
     * WebView is still here at destroy.
     */
    private final Queue<InputStream> previewFileInputStreamQueue = new ConcurrentLinkedQueue<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uniapp_h5);

        txtTitleBar = findViewById(R.id.txtTitleBar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.layoutBack).setOnClickListener(v -> finish());

        // 设置状态栏文字模式
        StatusBarAndNavigationUtils.setStatusBarTextMode(PreviewH5Activity.this, true);
        if (!LocalCommonConfig.testScreenRecordingEnable) {
            // 设置窗口标志，禁止截屏和录屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // On failure finish() has already been called, so returning skips WebView setup and page
        // loading.
        if (initDataFail()) return;

        // Settings and clients must be in place before loadUniAppH5 so that the first load already
        // goes through MyWebViewClient's interception.
        setupWebView();
        loadUniAppH5();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers affects every WebView in the process, which is why onResume has to call
        // resumeTimers.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新恢复WebView
        webView.onResume();
        webView.resumeTimers();

        TYPE_SECRECY_FOLDER.equals(type);
    }

    @Override
    protected void onDestroy() {
        // The field is set to null at the end of this block so the destroyed view is no longer
        // referenced.
        if (webView != null) {
            // 停止加载所有资源
            webView.stopLoading();

            // 清理WebView
            webView.setWebViewClient(new WebViewClient());
            // Replacing the clients detaches MyWebViewClient and MyWebChromeClient, so late
            // callbacks no longer serve the file, inject script or touch the progress bar.
            webView.setWebChromeClient(null);

            // 清理缓存
            clearWebViewCache();

            // 销毁WebView
            webView.destroy();
            webView = null;
        }
        // Runs after the WebView is destroyed, so any stream it was still reading is closed as
        // well.
        closeAllStream();
        super.onDestroy();
    }

    // 清理WebView缓存
    private void clearWebViewCache() {
        // 清理缓存（包括磁盘文件）
        webView.clearCache(true);

        // 清理内存缓存
        webView.clearCache(false);

        // 清理Cookie
        CookieManager.getInstance().removeAllCookies(null);

        // 清理Web存储
        WebStorage.getInstance().deleteAllData();

        // 删除webview缓存目录
        deleteDirectory(new File(getCacheDir(), "webview"));
    }

    private void deleteDirectory(File dir) {
        FileUtils.deleteFileOrFolder(dir);
    }

    /**
     * Returns true, after a toast and finish(), when StrUtils.isEmpty rejects the "androidFile"
     * extra; otherwise builds androidFile from that JSON and reads the optional "type" extra,
     * which may be null.
     */
    private boolean initDataFail() {
        Intent intent = this.getIntent();
        String androidFileJson = intent.getStringExtra("androidFile");
        if (StrUtils.isEmpty(androidFileJson)) {
            ToastUtils.show(PreviewH5Activity.this, "文件不存在");
            finish();
            return true;
        }
        androidFile = AndroidFile.create(PreviewH5Activity.this, StrUtils.get(androidFileJson));

        type = intent.getStringExtra("type");
        return false;
    }

    private void closeAllStream() {
        // Closes each queued stream through StreamUtils.close without emptying the queue.
        previewFileInputStreamQueue.forEach(StreamUtils::close);
    }

    private void setupWebView() {
        // 启用硬件加速
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 关闭DOM存储（避免本地存储风险）
        webSettings.setDomStorageEnabled(false);

        // 关闭数据库存储（避免本地存储风险）
        webSettings.setDatabaseEnabled(false);

        // 禁用文件访问
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        // 启用安全浏览
        webSettings.setSafeBrowsingEnabled(true);

        // 禁用调试模式
        WebView.setWebContentsDebuggingEnabled(false);

        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 自适应屏幕
        webSettings.setUseWideViewPort(true);

        // 禁用JavaScript弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);

        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 禁止 file 页面跨源访问，自定义URL通过 CORS 响应头访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // 设置WebViewClient和WebChromeClient
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private void loadUniAppH5() {
        /**
         * 配置 URI 并在 shouldInterceptRequest 函数中对应处理 http://com.alrelix.xxwsim/preview/ 请求。
         * 打开 assets 下 uni-app-h5 目录内的 index.html 文件
         *
         * 以 http://com.alrelix.xxwsim/preview/ 开头的请求将被拦截并返回文件流
         */
        String name = androidFile.getName();

        txtTitleBar.setText(StrUtils.get(name));

        // Both values are percent-encoded so slashes, colons, spaces or ampersands cannot break
        // the query string; for example a name "a b&c.pdf" becomes a%20b%26c.pdf.
        String uri = Uri.encode(PREVIEW_URI);
        String name1 = Uri.encode(StrUtils.get(name));
        String url = String.format("file:///android_asset/uni-app-h5/index.html?uri=%s&name=%s", uri, name1);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Page history inside the WebView is walked first; the activity closes only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack(); // 允许WebView内部返回
        } else {
            super.onBackPressed(); // 否则关闭Activity
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Empty until the first onPageStarted, so requests made before then fail the startsWith
         * check and fall through to default handling.
         */
        private String currentPageUrl = "";

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtil.e("WebViewError", "Error code: " + error.getErrorCode());
            LogUtil.e("WebViewError", "Description: " + error.getDescription());
            LogUtil.e("WebViewError", "URL: " + request.getUrl());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtil.e("WebViewError", "HTTP error: " + errorResponse.getStatusCode());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if (url.contains("#/")) {
                String p = url.substring(url.indexOf("#/") + 2);
            }

            // The default implementation returns false, so the WebView itself loads every
            // navigation.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the page that gates interception: only requests made while the bundled index
            // page is current are served from the file.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            Map<String, String> headers = request.getRequestHeaders();

            System.out.println(currentPageUrl);

            // 请求地址
            String urlString = url == null ? "" : StrUtils.get(url.toString());

            // 检查是否是 uni-app 的请求
            if (currentPageUrl != null && currentPageUrl.startsWith("file:///android_asset/uni-app-h5/index.html")) {
                if (urlString.startsWith(PREVIEW_URI)) {
                    try {
                        String extension = androidFile.getFileExtension();
                        String fileName = androidFile.getName();
                        Long fileSize = androidFile.length();

                        if (fileSize != null) {
                            long cutLength = fileSize - 4096;
                        }

                        // 创建响应头
                        Map<String, String> responseHeaders = new HashMap<>();
                        responseHeaders.put("Access-Control-Allow-Origin", "*");

                        // 猜测文件 MIME 类型
                        String mimeType = URLConnection.guessContentTypeFromName(fileName);
                        if (mimeType == null) {
                            // 无法识别的类型使用默认类型
                            mimeType = "application/octet-stream";
                        }
                        // A fresh stream is opened for each matching request; the WebView reads it
                        // after this method returns, so it is queued for closeAllStream instead of
                        // being closed here.
                        AutoDecryptInputStream inputStream = AutoDecryptInputStream.createLocalDecryptInputStream(androidFile);
                        previewFileInputStreamQueue.add(inputStream);

                        return createWebResourceResponse(mimeType, 200, "OK", responseHeaders, inputStream);
                    } catch (FileNotFoundException file) {
                        LogUtil.e(file);
                        ToastUtils.show(view.getContext(), "文件不存在");
                        return createWebResourceResponse(404, "File Not Found");
                    } catch (Throwable throwable) {
                        LogUtil.e(throwable);
                        // A UKeyException supplies its own message for the toast; any other
                        // failure gets the generic retry message and a 500.
                        if (throwable instanceof UKeyException uKeyException) {
                            ToastUtils.show(view.getContext(), uKeyException.getErrMsg());
                        } else {
                            ToastUtils.show(view.getContext(), "获取文件内容失败，请尝试插拔安全盘重新打开文件");
                        }

                        return createWebResourceResponse(500, "File Get Fail");
                    }
                }
            }

            // 对于非自定义协议的请求，使用默认行为
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * The platform constructor rejects status codes outside 100–599 and an empty reason
         * phrase, so both must always be supplied; headers may be null.
         */
        private WebResourceResponse createWebResourceResponse(String mimeType, int code, String reasonPhrase, Map<String, String> headers, InputStream inputStream) {
            // 字符集
            String charSet = "UTF-8";

            LogUtil.vFormat("WebResourceResponse mimeType: %s, code: %d, Headers: %s", mimeType, code, headers);
            // 返回自定义响应
            return new WebResourceResponse(mimeType, charSet, code, reasonPhrase, headers, inputStream);
        }

        /**
         * Builds a plain-text error whose body is the reason phrase itself, e.g. a 404 response
         * with the body "File Not Found".
         */
        private WebResourceResponse createWebResourceResponse(int code, String reasonPhrase) {
            // 设置Content-Type
            String mimeType = "text/plain";
            String charSet = "UTF-8";

            return createWebResourceResponse(mimeType, code, reasonPhrase, null, new ByteArrayInputStream(reasonPhrase.getBytes()));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成后，注入 uni-app 必要的 JS 环境
            injectUniAppEnvironment();
        }

        /**
         * Sets window.__uniConfig, replaces uni.postMessage with a console logger only when uni
         * exists, and calls plus.ready only when plus is defined, so a page without either object
         * gets only __uniConfig.
         */
        private void injectUniAppEnvironment() {
            // 注入uni-app必要的全局对象
            String script =
                    "(function() {" +
                            "window.__uniConfig = { platform: 'android' };" +
                            "if(typeof uni !== 'undefined') {" +
                            "   uni.postMessage = function(data) { console.log('uni.postMessage:', data); };" +
                            "}" +
                            "if(typeof plus !== 'undefined') {" +
                            " plus.ready(function() {});" +
                            " }" +
                            "})();";

            // evaluateJavascript must run on the UI thread, where onPageFinished is called; the
            // null callback discards the script's result.
            webView.evaluateJavascript(script, null);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; at 100 the bar is hidden, and it stays hidden for later
            // loads because nothing shown here makes it visible again.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
