/*
 * Builds a Retrofit implementation of a given API interface for one base URL, wiring in scalar and
 * Gson converters, the RxJava2 call adapter and an OkHttpClient. getIpInterface is the only entry
 * point, and each call creates a fresh Retrofit and a fresh client. It can swap in a pinned SSL
 * socket factory and always adds the same three interceptors.
 */
package com.alrelix.xxwsim.http

import com.alrelix.xxwsim.socket.PinnedTrustManager
import com.alrelix.xxwsim.util.app.LocalConfigUtils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpUtil {

    private fun setRetrofit(httpUrl: String, isFixedPK: Boolean): Retrofit {
        // Scalars is registered before Gson, so String and primitive bodies are sent raw while all
        // other types fall through to Gson.
        return Retrofit.Builder()
            .baseUrl(httpUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(setHttpClient(isFixedPK))
            .build()
    }

    private fun setHttpClient(isFixedPK: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()

        //是否固定公钥
        if (isFixedPK) {
            // The https check reads the global BASE_URL, not the URL that was passed to
            // getIpInterface.
            val baseUrl: String = LocalConfigUtils.BASE_URL

            //判断是https就固定公钥
            if (baseUrl.startsWith("https://")) {
                val sslSocketFactoryInstance =
                    PinnedTrustManager.getSSLSocketFactoryInstance()
                val pinnedTrustManagerInstance = PinnedTrustManager.getInstance()
                builder.sslSocketFactory(
                    sslSocketFactoryInstance,
                    pinnedTrustManagerInstance
                )
            }
        }

        //设置超时拦截器和修改url拦截
        builder.addInterceptor(TimeoutAndBaseUrlInterceptor())
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)


        return builder.build()
    }

    /**
     * @param httpUrl baseUrl
     * @param isFixedPK 是否固定公钥
     */
    fun <T> getIpInterface(httpUrl: String, clazz: Class<T>, isFixedPK: Boolean): T {
        return setRetrofit(httpUrl, isFixedPK).create(clazz)
    }
}
