/*
 * Stateless Bitmap helpers for scaling to a target width, making mutable copies, decoding from a
 * file path, and JPEG encoding to either a path or a caller's stream. The save methods log the
 * errors they catch and return false.
 */
package com.alrelix.xxwsim.util.android

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.alrelix.xxwsim.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.jvm.JvmStatic

object BitmapUtils {
    @JvmStatic
    fun resize(bitmap: Bitmap, newWidth:Int): Bitmap {
        // Width alone sets the factor, and it is applied to both axes so the aspect ratio is kept.
        // For example, a 400x300 bitmap resized to 200 gives 0.5 and a 200x150 result.
        val widthFactor = newWidth.toFloat() / bitmap.width
        val matrix = Matrix()
        // Scale both X and Y according to the same scale factor
        matrix.postScale(widthFactor, widthFactor)

        return Bitmap.createBitmap(bitmap,0,  0, bitmap.width,bitmap.height, matrix, true)
    }

    @JvmStatic
    fun copyBitmap(bitmap: Bitmap): Bitmap{
        // The true argument makes the copy mutable, so callers can draw on it without touching the
        // source.
        return bitmap.copy(bitmap.config, true)
    }

    fun loadBitmapFromFile(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }

    @JvmStatic
    fun saveBitmapToJpgFile(bitmap: Bitmap, filePath: String?, quality:Int):Boolean{
        if (filePath == null){
            return false
        }

        try {
            val file = File(filePath)
            file.parentFile?.mkdirs() // 确保目录存在
            val fos = FileOutputStream(file)
            // The return value of compress, which says whether encoding succeeded, becomes the
            // method's result. quality is passed through unchanged.
            val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.close()
            return saved
        } catch (e: IOException) {
            LogUtil.e(e)
        }
        return false
    }

    // 保存位图为JPG文件
    @JvmStatic
    fun saveBitmapToJpgFile(bitmap: Bitmap, output: OutputStream?, quality: Int): Boolean {
        if(output != null){
            try {
                // The caller's stream is neither flushed nor closed here, so ownership stays with
                // the caller.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
        return false
    }
}
