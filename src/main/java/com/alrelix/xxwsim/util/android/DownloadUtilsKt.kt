/*
 * Holds the subfolder name that DownloadUtils builds its Downloads and Pictures paths from.
 */
@file:JvmName("DownloadUtilsKt")

package com.alrelix.xxwsim.util.android

const val SUB_FILE_NAME = "艾米聊"
