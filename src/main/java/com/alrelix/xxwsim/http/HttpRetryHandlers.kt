package com.alrelix.xxwsim.http

import io.reactivex.Observable
import io.reactivex.ObservableSource

/*
 * The retry rule of subscribe3 and subscribe4 (see retryWhen) in the forms the callers hand to
 * Observable.retryWhen. Each one only retries a certificate error that asks for the newest pinned
 * digests, after they are loaded; every other error ends the stream.
 */

/**
 * For `.retryWhen(Function(retryHandler))`.
 */
val retryHandler: (Observable<Throwable>) -> ObservableSource<*> = { errors -> retryWhen(errors) }

/**
 * For `.retryWhen(subscribe3Lambda4)`.
 */
val subscribe3Lambda4: (Observable<Throwable>) -> ObservableSource<*> = { errors -> retryWhen(errors) }

/**
 * For `.retryWhen(subscribe3Lambda4())`: returns the same handler as the property.
 */
fun subscribe3Lambda4(): (Observable<Throwable>) -> ObservableSource<*> = subscribe3Lambda4

/**
 * Passed as a value, `.retryWhen(subscribe3Retry)`, called as `subscribe3Retry(errors)`, or used
 * as an extension, `errors.subscribe3Retry()`.
 */
val subscribe3Retry: Observable<Throwable>.() -> ObservableSource<*> = { retryWhen(this) }

/**
 * For `.retryWhen(subscribe3Retry4)`. Once the retries end, the error reaches the subscriber.
 */
val subscribe3Retry4: (Observable<Throwable>) -> ObservableSource<*> = { errors -> retryWhen(errors) }
