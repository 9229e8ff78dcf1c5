package com.alrelix.xxwsim.http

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
 * Runs onComplete after every item and after an error, not once at the end of the stream. The
 * default onError passes the caller's isManual on to HttpHandler.
 */
fun <T> Observable<T>.subscribe3(
    onNext: (T) -> Unit = {},
    isManual: Boolean = true,
    onComplete: () -> Unit = {},
    onError: (Throwable) -> Unit = {
        HttpHandler.onError(
            it,
            isManual
        )
    },
): Disposable {
    // The retry check is placed before observeOn, so a retried request runs again on ioExecutor
    // and not on the main thread.
    return subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        .retryWhen { errors -> retryWhen(errors) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                try {
                    onNext(it)
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                // onComplete runs even if onNext threw, because each callback is caught and logged
                // on its own. A throwing callback never reaches RxJava's error path.
                try {
                    onComplete()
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
                    onComplete()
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
        return@flatMap when (val originException = ExceptionUtils.getOriginException(error)) {
            is PinnedTrustManager.MyCertificateException -> if (originException.isNeedLoadNewest) {
                // The blocking wait is run on ioExecutor through subscribeOn, so the error stream
                // is not held up.
                Observable.fromCallable {
                    var shouldRetry = false
                    try {
                        // Blocks for up to 30000 ms waiting for the digests to load. A failure or
                        // timeout throws, so shouldRetry stays false.
                        JavaThreadManager.async2Sync<Void>(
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
                    shouldRetry
                }
                    .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                    .flatMap { shouldRetry: Boolean ->
                        if (shouldRetry) Observable.just(1) else Observable.error(
                            error
                        )
                    }
            } else {
                Observable.error(error)
            }
            else -> Observable.error(error)
        }
    }

/**
 * A code that is null or not 200 counts as a failure. onFail then runs after onCodeError, or after
 * the default handler, and also after a stream error.
 */
fun <T : BaseBean<*>?> Observable<T>.subscribe4(
    onNext: ((T & Any).() -> Unit)? = null,
    isManual: Boolean? = null,
    onCodeError: ((T & Any).() -> Unit)? = null,
    onError: (Throwable.() -> Unit)? = null,
    onFail: (() -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onNext2: ((T & Any).() -> Unit)? = null,
) {
    subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        .retryWhen { errors -> retryWhen(errors) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                try {
                    // A null item throws here. It is logged by the outer catch, and onComplete
                    // still runs.
                    val code = it!!.code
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

                        // If onFail throws here, the outer catch logs it and onComplete still
                        // runs.
                        onFail?.let { it() }
                    } else {
                        // onNext and onNext2 both run, in this order, on the same item.
                        onNext?.let { next -> next(it) }
                        onNext2?.let { next -> next(it) }
                    }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    onComplete?.let { it() }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            },
            { error ->
                try {
                    if (onError != null) {
                        onError(error)
                    } else {
                        HttpHandler.onError(error, isManual)
                    }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    onFail?.let { it() }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }

                try {
                    onComplete?.let { it() }
                } catch (tr: Throwable) {
                    LogUtil.e(tr)
                }
            }
        )
}

/**
 * Unlike subscribe3 and subscribe4, this uses Schedulers.io() and never retries on certificate
 * errors.
 */
fun <T : BaseBean<*>?> access(apiMethodReturn: Observable<T>): Observable<T> {
    return apiMethodReturn.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
