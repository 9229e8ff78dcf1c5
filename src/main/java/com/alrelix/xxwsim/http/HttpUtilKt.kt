/*
 * Runs RxJava network requests with shared threading, retry and callback handling. subscribe3 and
 * subscribe4 subscribe on ThreadManager.ioExecutor, pass errors through retryWhen, and deliver
 * results on the main thread. Each callback is caught and logged on its own, so a throwing
 * callback never stops the ones after it. retryWhen resubscribes only after pinned-certificate
 * digests are reloaded; every other error passes straight through. subscribe4 also sorts BaseBean
 * results by code, and can hold a spinner dialog open from subscription until the finish callbacks
 * run.
 */
package com.alrelix.xxwsim.http

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Window
import android.widget.ProgressBar
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.manager.thread.JavaThreadManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.socket.PinnedTrustManager
import com.alrelix.xxwsim.util.ExceptionUtils
import com.alrelix.xxwsim.util.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs onFinally after every item and after an error, not once at the end of the stream. The
 * default onError passes isManual = true on to HttpHandler.
 */
fun <T> Observable<T>.subscribe3(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {
        HttpHandler.onError(
            it,
            true
        )
    },
    onFinally: () -> Unit = {},
    onNext2: ((T) -> Unit)? = null,
): Disposable {
    // retryWhen sits before observeOn, so a resubscription reruns the upstream request on the IO
    // executor. Only the final item or error crosses to the main thread.
    return subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        .retryWhen { errors -> retryWhen(errors) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                try {
                    onNext(it)
                    // A lone trailing lambda, `subscribe3 { … }`, lands in onNext2.
                    onNext2?.let { next -> next(it) }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                // onFinally runs even if onNext threw, because each callback is caught and logged
                // on its own. A throwing callback never reaches RxJava's error path.
                try {
                    onFinally()
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            },
            { error ->
                try {
                    onError(error)
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    onFinally()
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            }
        )
}

// Retries only when the certificate check asks for the newest pinned digests and they could be loaded.
fun retryWhen(errors: Observable<Throwable>): ObservableSource<*> =
    errors.flatMap<Any> { error: Throwable ->
        LogUtil.vFormat("retryWhen(...) errors.flatMap<Any> { %s -> ", error.toString())
        // The type check is made on what ExceptionUtils.getOriginException returns for error. The
        // original error is the one re-emitted in every failing branch.
        return@flatMap when (val originException = ExceptionUtils.getOriginException(error)) {
            is PinnedTrustManager.MyCertificateException -> if (originException.isNeedLoadNewest) {
                // The reload blocks a thread of ThreadManager.ioExecutor while async2Sync waits,
                // with 30000 as its limit. If async2Sync throws for any reason, shouldRetry stays
                // false.
                Observable.fromCallable {
                    var shouldRetry = false
                    try {
                        JavaThreadManager.async2Sync<Void, Throwable>(
                            { callback ->
                                PinnedTrustManager.loadNewestPKDigest(object : Callback<Void> {
                                    override fun onSuccess(t: Void?) {
                                        callback!!.onSuccess(null)
                                    }

                                    override fun onFailure() {
                                        callback!!.onFailure(error)
                                    }
                                })
                                return@async2Sync
                            }, 30000
                        )
                        LogUtil.vFormat("retryWhen(...) retry")
                        shouldRetry = true
                    } catch (tr: Throwable) {
                        LogUtil.vFormat("retryWhen(...) catch %s", tr.toString())
                    }
                    // The flatMap below turns true into Observable.just(1), which makes retryWhen
                    // resubscribe the request. False becomes Observable.error(error), which ends
                    // the stream with the original failure.
                    shouldRetry
                }
                    .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                    .flatMap { shouldRetry: Boolean ->
                        if (shouldRetry) Observable.just(1) else Observable.error(
                            error
                        )
                    }
            } else {
                // A certificate exception that does not ask for the newest digests fails at once,
                // without a reload.
                Observable.error(error)
            }
            else -> Observable.error(error)
        }
    }

fun <T : BaseBean<*>?> Observable<T>.subscribe4(
    onNext: ((T & Any).() -> Unit)? = null,
    isManual: Boolean? = null,
    onCodeError: ((T & Any).() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onFail: (() -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
    needProgress: Boolean = false,
    finallyHandle: (() -> Unit)? = null,
    onNext2: ((T & Any).() -> Unit)? = null,
) {
    // onFinally and finallyHandle are other names for onComplete. All three run, in this order,
    // after the item or the error, once the loading dialog opened for needProgress is closed.
    val loading = if (needProgress) showLoading() else null
    // Dismissing the dialog first means the spinner is closed before any completion callback runs,
    // even if one of them throws.
    val onFinish = {
        dismissLoading(loading)
        for (callback in listOf(onComplete, onFinally, finallyHandle)) {
            try {
                callback?.invoke()
            } catch (tr: Throwable) {
                LogUtil.e(tr)
            }
        }
    }
    subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        .retryWhen { errors -> retryWhen(errors) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                try {
                    val code = it!!.code
                    // Any code other than 200 counts as a failure, including a null code. For
                    // example, code 401 goes to onCodeError, or to HttpHandler.otherCodeHandle(it,
                    // isManual) if onCodeError is not given, and then onFail runs. Code 200 runs
                    // onNext and then onNext2. A null item makes it!! throw, the outer catch logs
                    // it, and onFinish still runs.
                    if (code == null || code != 200) {
                        try {
                            if (onCodeError != null) {
                                onCodeError(it)
                            } else {
                                HttpHandler.otherCodeHandle(it, isManual)
                            }
                        } catch (tr: Throwable) {
                            LogUtil.e(tr)
                        }

                        // onFail is outside the inner try, so an exception here is caught by the
                        // outer handler.
                        onFail?.let { it() }
                    } else {
                        onNext?.let { next -> next(it) }
                        onNext2?.let { next -> next(it) }
                    }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    // Runs after both the success and the code-error branch, so the spinner closes
                    // whatever the code was.
                    onFinish()
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            },
            { error ->
                try {
                    // A given onError replaces HttpHandler.onError. The default passes isManual as
                    // it stands, which may be null.
                    if (onError != null) {
                        onError(error)
                    } else {
                        HttpHandler.onError(error, isManual)
                    }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    // onFail runs for stream errors too, so it covers both a non-200 code and a
                    // failed request.
                    onFail?.let { it() }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    onFinish()
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            }
        )
}

/**
 * The same as `observable.subscribe4(...)`, for callers that pass the request first, e.g.
 * `subscribe4(U.api.getBindStatus("1"), onSuccess = { … })`. onSuccess is onNext.
 */
fun <T : BaseBean<*>?> subscribe4(
    observable: Observable<T>,
    onSuccess: ((T & Any).() -> Unit)? = null,
    isManual: Boolean? = null,
    onCodeError: ((T & Any).() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onFail: (() -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
) {
    // Only the first six settings are forwarded. needProgress, onFinally, finallyHandle and
    // onNext2 keep their defaults, so this form never shows a spinner.
    observable.subscribe4(onSuccess, isManual, onCodeError, onError, onFail, onComplete)
}

/**
 * A non-cancelable spinner over the current activity, or null when there is no usable activity or
 * the call is not on the main thread.
 */
private fun showLoading(): Dialog? {
    val activity = MyApplication.currentActivity ?: return null
    // subscribe4 calls showLoading on the caller's thread. A call from a background thread
    // therefore gets no spinner, and dismissLoading later receives null.
    if (activity.isFinishing || Looper.myLooper() != Looper.getMainLooper()) {
        return null
    }
    return try {
        Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The user cannot dismiss the spinner, so only onFinish in subscribe4 closes it.
            setCancelable(false)
            show()
        }
    } catch (tr: Throwable) {
        LogUtil.e(tr)
        null
    }
}

private fun dismissLoading(loading: Dialog?) {
    // The activity may already be gone, so dismiss errors are only logged.
    try {
        // Skips a dialog that was never shown or is already closed.
        if (loading != null && loading.isShowing) {
            loading.dismiss()
        }
    } catch (tr: Throwable) {
        LogUtil.e(tr)
    }
}

/**
 * Uses Schedulers.io rather than ThreadManager.ioExecutor and has no retryWhen, so the
 * certificate-reload retry does not apply. The caller subscribes and handles errors itself.
 */
fun <T : BaseBean<*>?> Observable<T>.access(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
