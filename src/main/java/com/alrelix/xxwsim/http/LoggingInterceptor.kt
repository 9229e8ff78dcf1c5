/*
 * Lets every request pass through unchanged and returns the downstream response, logging nothing
 * itself. The private helpers show how a request or response is rendered: first a start line and
 * the headers, then the body, then an END marker. Each block goes to the logger in a single call.
 * Bodies judged to be file uploads or downloads are left out.
 */
package com.alrelix.xxwsim.http

import android.annotation.SuppressLint
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer

/**
 * @description 网络请求日志拦截器
 */
class LoggingInterceptor : Interceptor {
    
    /**
     * Each helper builds its whole block in a StringBuilder first, so one request or response
     * becomes a single log entry.
     */
    private val logger = HttpLoggingInterceptor.Logger.DEFAULT
    
    override fun intercept(chain: Interceptor.Chain): Response {
        // 直接传递请求，不在这里记录日志
        return chain.proceed(chain.request())
    }
    
    @SuppressLint("LogNotTimber")
    private fun logRequestBasicInfo(request: Request) {
        val builder = StringBuilder()
        builder.append("--> ${request.method} ${request.url}\n")
        
        // 打印请求头
        for ((name, value) in request.headers) {
            builder.append("$name: $value\n")
        }
        
        logger.log(builder.toString())
    }
    
    @SuppressLint("LogNotTimber")
    private fun logRequestBody(request: Request) {
        // A request with no body produces no output at all, not even the END line.
        val requestBody = request.body ?: return
        
        // 获取请求体内容
        val contentType = requestBody.contentType()
        // OkHttp reports -1 here when the length is unknown, and that value is printed as is.
        val contentLength = requestBody.contentLength()
        
        val builder = StringBuilder()
        builder.append("Content-Type: $contentType\n")
        builder.append("Content-Length: $contentLength\n")
        
        // 如果是文件上传，不记录请求体内容
        if (!isFileUpload(request)) {
            // 读取请求体内容
            val buffer = Buffer()
            // Writing into an okio Buffer copies the body bytes, and readUtf8 decodes the whole
            // buffer as one string.
            requestBody.writeTo(buffer)
            builder.append(buffer.readUtf8())
        }
        
        builder.append("\n").append("--> END ${request.method}\n")
        logger.log(builder.toString())
    }
    
    /**
     * Checks run from cheapest to weakest: the MultipartBody type, then the media type, then the
     * body class name.
     */
    private fun isFileUpload(request: Request): Boolean {
        val body = request.body ?: return false
        
        // 检查是否是Multipart请求（文件上传）
        if (body is MultipartBody) {
            return true
        }
        
        // 检查Content-Type
        val contentType = body.contentType()
        if (contentType != null) {
            // For example, "multipart/form-data" matches on the type and
            // "application/octet-stream" matches on the subtype.
            if (contentType.type == "multipart" || contentType.subtype == "octet-stream") {
                return true
            }
        }
        
        // 检查是否是文件请求体
        val bodyClass = body.javaClass.simpleName
        // Last resort: any body whose class simple name contains "File" counts as an upload.
        return bodyClass.contains("File")
    }
    
    @SuppressLint("LogNotTimber")
    private fun logResponse(response: Response) {
        val builder = StringBuilder()
        builder.append("<-- ${response.code} ${response.message} ${response.request.url}\n")
        
        // 打印响应头
        for ((name, value) in response.headers) {
            builder.append("$name: $value\n")
        }
        
        // 如果是文件下载，不记录响应体内容
        if (isFileDownload(response)) {
            builder.append("(file download content)")
        } else {
            // 注意：为了不影响响应体的读取，这里需要复制响应体
            val responseBody = response.peekBody(Long.MAX_VALUE)
            builder.append(responseBody.string())
        }
        
        builder.append("\n<-- END HTTP\n")
        logger.log(builder.toString())
    }
    
    private fun isFileDownload(response: Response): Boolean {
        // A missing header becomes an empty string, which fails every content-type test below.
        val contentType = response.header("Content-Type") ?: ""
        // An unknown length (-1) or a missing body (0) never passes the size test.
        val contentLength = response.body?.contentLength() ?: 0L
        
        // 检查是否是文件下载（根据Content-Type或Content-Length）
        return contentType.startsWith("application/octet-stream") ||
                contentType.contains("zip") ||
                contentType.contains("pdf") ||
                contentType.contains("image") ||
                (contentLength > 1024 * 1024) // 大于1MB的文件
    }
}
