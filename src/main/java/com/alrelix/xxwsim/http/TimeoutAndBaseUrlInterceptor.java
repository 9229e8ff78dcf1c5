/*
 * OkHttp interceptor that reads per-request control headers, applies them to the chain's connect,
 * read and write timeouts, and can send the request to the upload host. It then removes those
 * headers from every request, redirected or not, before proceeding, so they do not reach the
 * server.
 */
package com.alrelix.xxwsim.http;

import com.alrelix.xxwsim.util.NumUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutAndBaseUrlInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // Each missing timeout header falls back to 30 seconds through NumUtils.get. A value of 0 or
    // below leaves the chain's current timeout unchanged.
    int connectTimeout = NumUtils.get(request.header("X-Connect-Timeout"), 30);
    int readTimeout = NumUtils.get(request.header("X-Read-Timeout"), 30);
    int writeTimeout = NumUtils.get(request.header("X-Write-Timeout"), 30);
    String baseUrlType = StrUtils.get(request.header("X-Base-Url-Type"));
    if (connectTimeout > 0)
      chain = chain.withConnectTimeout(connectTimeout, TimeUnit.SECONDS);
    if (readTimeout > 0)
      chain = chain.withReadTimeout(readTimeout, TimeUnit.SECONDS);
    if (writeTimeout > 0)
      chain = chain.withWriteTimeout(writeTimeout, TimeUnit.SECONDS);

    HttpUrl url = request.url();
    // Only host and scheme are taken from BASE_URL_UPLOAD, so the original path and query stay as
    // they were.
    if (StrUtils.equals(baseUrlType, "upload")) {
      URL baseUrlUpload = new URL(LocalConfigUtils.BASE_URL_UPLOAD);
      url = url.newBuilder()
              .host(baseUrlUpload.getHost())
              .scheme(baseUrlUpload.getProtocol())
              .build();
    }
    request = request.newBuilder()
            .removeHeader("X-Connect-Timeout")
            .removeHeader("X-Read-Timeout")
            .removeHeader("X-Write-Timeout")
            .removeHeader("X-Base-Url-Type")
            .url(url)
            .build();
    return chain.proceed(request);
  }
}
