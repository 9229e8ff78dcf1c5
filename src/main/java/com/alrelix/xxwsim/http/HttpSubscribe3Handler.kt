package com.alrelix.xxwsim.http

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * The retry rule of subscribe3 as an object, for `.retryWhen(HttpSubscribe3Handler)`: only a
 * certificate error that asks for the newest pinned digests is retried, once they are loaded.
 */
object HttpSubscribe3Handler : Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> = retryWhen(errors)
}
