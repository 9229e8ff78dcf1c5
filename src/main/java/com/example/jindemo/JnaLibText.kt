/*
 * Binds the jindemo native functions through JNA, which finds each one by the exact method name.
 * Byte-string arguments go in as charReference, and output buffers go in as Pointer. Every
 * function returns a native int.
 */
package com.example.jindemo

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * The USB key's native library (libjindemo), bound through JNA. Java reaches it as
 * JnaLibText.INSTANCE.x(), Kotlin as JnaLibText.x(); the library is loaded on first use.
 */
interface JnaLibText : Library {
    fun SKF_ConnectDev(devName: charReference, flags: Int): Int
    fun getDeviceInfoSN(out: Pointer): Int
    fun resetCogradient(): Int
    fun SKF_DevAuth(type: Int, authData: charReference, len: Int): Int
    fun getDeviceInfo(): Int
    fun initApplication(pin: charReference, pinLen: Int, bindId: charReference, flag: Int): Int
    fun initApplicationPerson(): Int
    fun checkPinPerson(pin: charReference, pinLen: Int): Int
    fun CheckSNNum4Band(bindId: charReference, flag: Int): Int
    fun getUserDecryptCipherToC(): Int
    fun openContainerAndImportSessionKey(): Int
    fun SKF_ChangePIN(oldPin: charReference, oldLen: Int, newPin: charReference, newLen: Int): Int
    fun getLicense_Data(): Int
    fun getFunctionDeal(): Int
    fun setLicenseInfo_Data(info: charReference, len: Int): Int
    fun setLicense_time(start: Int, end: Int): Int
    fun getLicensePublickey(input: charReference, out: Pointer): Int
    fun setConversationCryptData(pwd: charReference, len: Int, out: Pointer): Int

    /**
     * Delegation makes the companion object itself implement the interface by forwarding to the
     * single proxy that Native.load returns. INSTANCE is that same companion, so Java and Kotlin
     * callers share one binding.
     */
    companion object : JnaLibText by Native.load("jindemo", JnaLibText::class.java) {
        @JvmField
        val INSTANCE: JnaLibText = this
    }
}
