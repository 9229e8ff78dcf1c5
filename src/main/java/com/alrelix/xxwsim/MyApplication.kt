package com.alrelix.xxwsim

import com.alrelix.xxwsim.http.APIService
import com.alrelix.xxwsim.http.HttpUtil

/**
 * Built on first access only, then the same service instance is reused.
 */
val api: APIService by lazy {
    HttpUtil.getIpInterface(service = APIService::class.java)
}
