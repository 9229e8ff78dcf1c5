/*
 * Writes byte arrays or HTTP downloads into a subfolder of the public Downloads or Pictures areas,
 * picking one of two storage paths by API level. On Android 10 and above, a MediaStore row is
 * inserted marked pending, filled through the content resolver, then published by an update that
 * clears IS_PENDING. Below that, it writes a plain File under the public directory, but only if
 * WRITE_EXTERNAL_STORAGE is granted, and then hands the path to the media scanner. The public
 * entry points only choose the collection, relative path or directory and delegate. Failures are
 * logged and become false or null, except that the URL download paths rethrow MyIOException.
 */
package com.alrelix.xxwsim.util.android

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.alrelix.xxwsim.base.exception.Http404Exception
import com.alrelix.xxwsim.base.exception.MyIOException
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.StreamUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic

object DownloadUtils {

    /**
     * This overload copies the whole array. A null array returns false before any storage work.
     */
    @JvmStatic
    fun saveDataToDownloadSubFile(
        context: Context,
        data: ByteArray?,
        fileName: String,
        description: String = "",
    ):Boolean{
        if (data == null){return false}
        return saveDataToDownloadSubFile(context, data, data.size, fileName, description)
    }

    /**
     * Writes the first copyLength bytes of data. A copyLength beyond data.size makes the write
     * throw, which ends as false. A null array or a null or empty name returns false without
     * touching storage.
     */
    @JvmStatic
    fun saveDataToDownloadSubFile(
        context: Context,
        data: ByteArray?,
        copyLength: Int,
        fileName: String?,
        description: String = "",
    ): Boolean {
        // 文件不存在则截过
        if (data == null || fileName.isNullOrEmpty()){
            return false
        }
        
        return try {
            // Q is API 29. From there RELATIVE_PATH places the entry inside the collection, and
            // this branch checks no storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ : 使用MediaStore
                val subPath = "${Environment.DIRECTORY_DOWNLOADS}${File.separator}${getSubFileNameForDownload()}${File.separator}"
                val downLoadsCollection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                saveDataToDownloadSubDirLeastAndroid10(
                    context,
                    data,
                    copyLength,
                    fileName,
                    description,
                    downLoadsCollection,
                    subPath
                )
            } else {
                // Android 9及以下 : 传统文件操作
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // Below Q the folder is a plain File, which the legacy helper creates if it is
                // missing.
                val subFile = File(downloadDir, getSubFileNameForDownload())
                saveDataToDownloadSubDirLegacy(
                    context,
                    data,
                    copyLength,
                    subFile,
                    fileName
                )
            }
        } catch (e: Throwable) {
            LogUtil.e(e)
            false
        }
    }

    /**
     * Android 10+ 使用 MediaStore API 保存
     * targetDirUri example : MediaStore.Downloads.EXTERNAL_CONTENT_URI
     * relativePath example : Environment.DIRECTORY_DOWNLOADS + File.separator + subName + File.separator
     */
    @Throws(IOException::class)
    private fun saveDataToDownloadSubDirLeastAndroid10(
        context: Context,
        data: ByteArray,
        copyLength:Int,
        fileName: String,
        description: String = "",
        targetDirUri:Uri,
        // 相对于Root Dir的路径
        relativePath: String
    ): Boolean {
        // Logs every argument at verbose level before any storage work.
        LogUtil.vFormat("saveDataToDownloadSubDirLeastAndroid10(%s: Context, %s: ByteArray, %d: Int, %s: String, %s: String = \"\", %s: Uri, %s: String)",
            PrintUtils.objToStringNoPack(context),
            PrintUtils.objToStringNoPack(data),
            copyLength,
            fileName,
            description,
            targetDirUri,
            relativePath
        )
        return try {
            val resolver = context.contentResolver
            // DATE_ADDED and DATE_MODIFIED are stored in seconds, so milliseconds are divided by
            // 1000 (5000 ms becomes 5). DATE_TAKEN stays in milliseconds. The MIME type is derived
            // from the file name by MimeTypeUtils.
            val contentValues = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.TITLE, fileName)
                put(MediaStore.Downloads.DESCRIPTION, description)
                put(MediaStore.Downloads.MIME_TYPE, getMimeType(fileName))
                put(MediaStore.Downloads.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Downloads.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                put(MediaStore.Downloads.DATE_TAKEN, System.currentTimeMillis())
                // 指定下载子目录
                put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
                // 标记为未完成，防止其他应用读取
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            // insert returns null when the provider refuses the row. Nothing was created in that
            // case, so false is returned directly.
            val targetUri = resolver.insert(targetDirUri, contentValues) ?: return false
            // A null output stream makes the result false through the trailing elvis.
            resolver.openOutputStream(targetUri)?.use { outputStream ->
                outputStream.write(data, 0, copyLength)
                // 完成写入
                contentValues.clear()
                // Clearing first makes the update change only IS_PENDING, which publishes the
                // finished entry to other apps.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(targetUri, contentValues, null, null)
                true
            }?:false
        } catch (e: Throwable) {
            LogUtil.e(e)
            false
        }
    }

    @Throws(MyIOException::class)
    private fun saveDataToDownloadSubDirLegacy(
        context: Context,
        data: ByteArray,
        copyLength:Int,
        downloadsDir: File?,
        fileName: String,
    ):Boolean{
        // A null directory or a missing WRITE_EXTERNAL_STORAGE grant returns false before anything
        // is created.
        if (downloadsDir == null) return false
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return false

        // 创建目录
        downloadsDir.mkdirs()

        // The result of mkdirs above is not checked. A directory that could not be created makes
        // FileOutputStream throw, and the catch turns that into false.
        val targetFile = File(downloadsDir, fileName)

        return try {
            // use closes the stream even when write throws. The scanner call that follows has a
            // null callback, so true is returned without waiting for indexing.
            FileOutputStream(targetFile).use { outputStream ->
               outputStream.write(data, 0, copyLength)
            }

            // 通知媒体库
            MediaScannerConnection.scanFile(
                context,
                arrayOf(targetFile.absolutePath),
                arrayOf(getMimeType(fileName)),
                null
            )

            Uri.fromFile(targetFile)
            true
        } catch (e: Throwable) {
            LogUtil.e(e)
            false
        }
    }

    /**
     * 下载图片到Pictures文件夹
     */
    @Throws(MyIOException::class, IOException::class)
    fun downloadImageToPictures(
        context: Context,
        imageUrl: String,
        fileName: String,
        description: String = ""
    ): Uri? {
        // Pictures counterpart of downloadFileToDownloads, using the Images collection on Q and
        // above. An Http404Exception that reaches here from either branch is replaced by a new one
        // with a different message. Other exceptions pass through unchanged.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ : 使用MediaStore
                val subPath = "${Environment.DIRECTORY_PICTURES}${File.separator}${SUB_FILE_NAME}${File.separator}"
                val targetDir = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                downloadFile(context, imageUrl, fileName, description, targetDir, subPath)
            } else {
                // Android 9及以下 : 传统文件操作
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val subFile = File(picturesDir, SUB_FILE_NAME)
                saveToDownloadsLegacy(context, imageUrl, subFile, fileName)
            }
        }catch (e: Http404Exception){
            throw Http404Exception("图片已过期")
        }
    }

    /**
     * 下载文件到Download文件夹
     */
    @Throws(MyIOException::class, IOException::class)
    fun downloadFileToDownloads(
        context: Context,
        fileUrl: String,
        fileName: String,
        description: String = ""
    ): Uri? {
        // No exception is remapped here. Each branch returns its helper's Uri, or null on failure.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ : 使用MediaStore
            val subPath = "${Environment.DIRECTORY_DOWNLOADS}${File.separator}${SUB_FILE_NAME}${File.separator}"
            val downLoadsCollection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            downloadFile(context, fileUrl, fileName, description, downLoadsCollection, subPath)
        } else {
            // Android 9及以下 : 传统文件操作
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val subFile = File(downloadDir, SUB_FILE_NAME)
            saveToDownloadsLegacy(context, fileUrl, subFile, fileName)
        }
    }

    /**
     * Android 10+ 使用 MediaStore API 保存
     * targetDirUri example : MediaStore.Downloads.EXTERNAL_CONTENT_URI
     * relativePath example : Environment.DIRECTORY_DOWNLOADS + File.separator + subName + File.separator
     */
    @Throws(MyIOException::class, IOException::class)
    fun downloadFile(
        context: Context,
        fileUrl: String?,
        fileName: String?,
        description: String = "",
        targetDirUri:Uri,
        relativePath: String
    ): Uri? {
        // 文件不存在则截过
        if (fileUrl == null || fileName == null){
            return null
        }
        // pendingUri holds a row that was inserted but not yet published. finally deletes whatever
        // it still holds, so every early return or exception after the insert removes the
        // half-written entry.
        var pendingUri: Uri? = null
        // Declared outside the try so that finally can disconnect it whichever way the method
        // exits.
        var activeConnection: HttpURLConnection? = null
        return try {
            val url = URL(fileUrl)
            val resolver = context.contentResolver
            // The row is created pending before the network is contacted. A 404 therefore still
            // costs an insert, which finally then deletes.
            val contentValues = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.TITLE, fileName)
                put(MediaStore.Downloads.DESCRIPTION, description)
                put(MediaStore.Downloads.MIME_TYPE, getMimeType(fileName))
                put(MediaStore.Downloads.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Downloads.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                put(MediaStore.Downloads.DATE_TAKEN, System.currentTimeMillis())
                // 指定下载子目录
                put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
                // 标记为未完成，防止其他应用读取
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            val targetUri = resolver.insert(targetDirUri, contentValues) ?: return null
            pendingUri = targetUri
            // The connection opens only once the output stream exists. Reading responseCode sends
            // the request and blocks until the headers arrive.
            resolver.openOutputStream(targetUri)?.use { outputStream ->
                val connection = url.openConnection() as HttpURLConnection
                activeConnection = connection
                // Only 404 is mapped here. Other error statuses reach getInputStream, which
                // HttpURLConnection makes throw for 4xx and 5xx codes.
                if(connection.responseCode == 404){
                    throw Http404Exception("文件已过期")
                }
                val inputStream = connection.inputStream
                // The Boolean from StreamUtils.readAndWrite becomes ifOk. When it is false, the
                // method returns null with pendingUri still set, so finally deletes the row.
                val ifOk = inputStream.use {
                    StreamUtils.readAndWrite(it, outputStream).apply {
                        inputStream.close()
                    }
                }
                if (!ifOk){
                    return null
                }
            }

            // 完成写入
            contentValues.clear()
            // Publishing the row and clearing pendingUri belong together. Once pendingUri is null,
            // finally no longer deletes the entry.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(targetUri, contentValues, null, null)
            pendingUri = null

            targetUri
        } catch (e: Throwable) {
            LogUtil.e(e)
            if (e is MyIOException) {
                throw e
            }
            null
        } finally {
            activeConnection?.disconnect()
            pendingUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
        }
    }

    @Throws(MyIOException::class, IOException::class)
    private fun saveToDownloadsLegacy(
        context: Context,
        fileUrl: String?,
        downloadsDir: File?,
        fileName: String?
    ): Uri? {
        // Null inputs or a missing write permission return null before any network or file work.
        if (fileUrl == null || downloadsDir == null || fileName == null) {
            return null
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return null

        // 创建目录
        downloadsDir.mkdirs()

        val targetFile = File(downloadsDir, fileName)
        // For a.jpg the bytes go to a.jpg.part. finally deletes the .part file on every exit;
        // after a successful rename it no longer exists, so the delete only matters on failure.
        val partFile = File(downloadsDir, "$fileName.part")
        var activeConnection: HttpURLConnection? = null

        return try {
            // The data goes to a side file first; the target file is replaced only after a full copy.
            val url = URL(fileUrl)
            val connection = url.openConnection() as HttpURLConnection
            activeConnection = connection

            // Reading responseCode triggers the request. The Http404Exception thrown here passes
            // the catch below only if it is a MyIOException.
            if (connection.responseCode == 404) {
                throw Http404Exception("文件已过期")
            }

            FileOutputStream(partFile).use { outputStream ->
                val isOk = connection.inputStream.use {
                    StreamUtils.readAndWrite(it, outputStream).apply { it.close() }
                }
                if (!isOk){
                    return null
                }
            }
            // renameTo reports failure by returning false rather than throwing. That yields null,
            // and finally removes the .part file.
            if (!partFile.renameTo(targetFile)) {
                return null
            }

            // 通知媒体库
            MediaScannerConnection.scanFile(
                context,
                arrayOf(targetFile.absolutePath),
                arrayOf(getMimeType(fileName)),
                null
            )

            // The returned file Uri does not wait for the scan started above to finish.
            Uri.fromFile(targetFile)
        } catch (e: Throwable) {
            LogUtil.e(e)
            if (e is MyIOException) {
                throw e
            }
            null
        } finally {
            activeConnection?.disconnect()
            partFile.delete()
        }
    }

    /**
     * Asks the media scanner to index a single path. The callback only logs the scanned path and
     * the Uri it reports.
     */
    @JvmStatic
    fun scanFile(context: Context, filePath: String){
        MediaScannerConnection.scanFile(context, arrayOf(filePath), arrayOf(getMimeType(filePath))) { path, uri ->
            LogUtil.v("scanFile", "Scanned $path: $uri")
        }
    }

    /**
     * Single point for MIME lookup from a name or path, used by both the metadata values and the
     * scanner calls.
     */
    private fun getMimeType(fileName: String): String {
        return MimeTypeUtils.getMimeType(fileName)
    }

    private fun getPathFromUri(context: Context, uri: Uri): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                return cursor.getString(columnIndex)
            }
        }
        return ""
    }
    /**
     * Exposes SUB_FILE_NAME to Java callers as a static method.
     */
    @JvmStatic
    fun getSubFileNameForDownload():String{
        return SUB_FILE_NAME
    }
}
