/*
 * Downloads a URL through the temporary API client with Retrofit and saves the body to disk,
 * reporting the outcome through a CallbackSFCValue on the main thread. Both overloads share one
 * path. A successful HTTP response is written on an IO thread, while an unsuccessful response, a
 * network failure or a write exception is turned into a failure. The failure value is either the
 * HTTP status code as an Integer or the Throwable, so callers must check its type. onComplete
 * follows onSuccess or onFailure in every reported outcome.
 */
package com.alrelix.xxwsim.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleCoroutineScope;

import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.xxwsim.bean.CallbackSFCValue;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.app.U;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("DuplicatedCode")
public class DownloadAndViewManager {

    /**
     * 下载文件
     */
    public static void downloadFile(String fileUrl, String parentPath, String downloadFileName, CallbackSFCValue<String, Object> callback) {
        U.getTempApi().download(fileUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A code of -1 marks a null response, and the failure callback then receives it.
                int code = response == null ? -1 : response.code();
                if (response != null && response.isSuccessful()) {
                    LogUtil.v("downloadFile code: " + code);
                    LogUtil.v("response.body()==" + PrintUtils.getSimpleName(response.body()));

                    // 在 IO 线程中保存到磁盘
                    U.postIO(() -> {
                        try {
                            // The written file's path, as returned by the writer, is what the
                            // success callback receives.
                            String filePath = FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDiskThrowE(response.body(), parentPath, downloadFileName);
                            // 回调到主线程
                            callbackSuccess(callback, filePath);
                        } catch (Throwable t) {
                            // 回调到主线程
                            callbackFail(callback, t);
                        }
                    });
                } else {
                    LogUtil.e("downloadFile code: " + code);
                    // Here the failure value is the HTTP status code, for example 404, not a
                    // Throwable.
                    callbackFail(callback, code);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                LogUtil.e(t);
                callbackFail(callback, t);
            }
        });
    }

    /**
     * 下载文件
     */
    public static void downloadFile(@NonNull LifecycleCoroutineScope lifecycle, String url, AndroidFile androidFile, CallbackSFCValue<AndroidFile, Object> callback) {
        LogUtil.vFormat("downloadFile(LifecycleCoroutineScope %s, String %s, AndroidFile %s, CallbackSFValue<AndroidFile, Object> %s)", PrintUtils.getSimpleName(lifecycle), url, PrintUtils.getSimpleName(androidFile), PrintUtils.getSimpleName(callback));
        U.getTempApi().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                int code = response == null ? -1 : response.code();
                if (response != null && response.isSuccessful()) {
                    LogUtil.v("downloadFile code: " + code);
                    LogUtil.v("response.body()==" + PrintUtils.getSimpleName(response.body()));

                    // 在 IO 线程中保存到磁盘
                    U.postIO(() -> {
                        try {
                            // The file is written into the supplied AndroidFile, and that same
                            // object is passed to onSuccess.
                            FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDiskThrowE(response.body(), androidFile);
                            // 回调到主线程
                            callbackSuccess(callback, androidFile);
                        } catch (Throwable t) {
                            // 回调到主线程
                            callbackFail(callback, t);
                        }
                    });
                } else {
                    LogUtil.e("downloadFile code: " + code);
                    // As in the other overload, the status code becomes the failure value.
                    callbackFail(callback, code);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                LogUtil.e(t);
                callbackFail(callback, t);
            }
        });
    }

    /**
     * 在主线程中回调失败 {@link CallbackSFCValue#onFailure(F)}
     */
    private static <S, F> void callbackFail(@Nullable CallbackSFCValue<S, F> callback, F failValue) {
        // A null callback means nothing is posted at all.
        if (callback == null) {
            return;
        }
        ThreadManager.postMain(() -> {
            // Each call is caught and logged on its own, so a throwing onFailure still lets
            // onComplete run.
            try {
                callback.onFailure(failValue);
            } catch (Throwable t) {
                LogUtil.e(t);
            }

            try {
                callback.onComplete();
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        });
    }

    /**
     * 在主线程中回调到成功 {@link CallbackSFCValue#onSuccess(S)}
     */
    private static <S, F> void callbackSuccess(@Nullable CallbackSFCValue<S, F> callback, S successValue) {
        if (callback == null) {
            return;
        }
        ThreadManager.postMain(() -> {
            try {
                // As in callbackFail, onComplete runs even if onSuccess throws, and neither
                // exception reaches the main looper.
                callback.onSuccess(successValue);
            } catch (Throwable t) {
                LogUtil.e(t);
            }

            try {
                callback.onComplete();
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        });
    }

}
