package com.alrelix.xxwsim.http

import com.alrelix.xxwsim.MyApplication
import okhttp3.Interceptor

/**
 * Adds the login token as the Authorization header, in the same form APIService.logout passes it.
 * A request that already names Authorization keeps its own value, and nothing is added while no
 * one is logged in.
 */
val headerInterceptor = Interceptor { chain ->
    val request = chain.request()
    val token = MyApplication.token
    if (token.isNullOrEmpty() || request.header("Authorization") != null) {
        chain.proceed(request)
    } else {
        chain.proceed(
            request.newBuilder()
                .header("Authorization", token)
                .build()
        )
    }
}

/**
 * 网络请求日志拦截器
 */
val loggingInterceptor: Interceptor = LoggingInterceptor()
