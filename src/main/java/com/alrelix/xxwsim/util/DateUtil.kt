package com.alrelix.xxwsim.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

/**
 * Timestamps for messages and the date texts built from them.
 *
 * Written as an object because Java and most Kotlin callers use `DateUtil.getTimestamp()` while
 * one Kotlin caller reads the property form `DateUtil.timestamp`; both return the same value.
 */
object DateUtil {

    /**
     * 当前时间戳（毫秒）
     */
    @JvmStatic
    fun getTimestamp(): Long = System.currentTimeMillis()

    /**
     * Property form of getTimestamp() for Kotlin callers. The JVM getter is renamed so that it
     * does not clash with getTimestamp().
     */
    val timestamp: Long
        @JvmName("timestampProp")
        get() = getTimestamp()

    /**
     * 会话列表显示的时间：今天显示 "HH:mm"，昨天显示 "昨天 HH:mm"，今年内显示 "MM-dd HH:mm"，更早显示 "yyyy-MM-dd"
     *
     * A null or non-positive timestamp (a message without time) gives "".
     */
    @JvmStatic
    fun stampToDate(timeMillis: Long?): String {
        if (timeMillis == null || timeMillis <= 0) {
            return ""
        }
        val time = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val now = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val pattern = when {
            isSameDay(time, now) -> "HH:mm"
            isSameDay(time, yesterday) -> "昨天 HH:mm"
            time.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
    }

    /**
     * 当前时间，格式 "yyyyMMddHHmmss"，可直接用作文件名的一部分（不含空格和冒号）
     */
    @JvmStatic
    fun getFullDateTime(): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())

    /**
     * 秒级时间戳转 "yyyy-MM-dd HH:mm:ss"，例如 license 中 4 字节的开始和结束时间
     */
    @JvmStatic
    fun convertTimestampToDate(timeSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeSeconds * 1000L))

    private fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
