package com.alrelix.xxwsim.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

/**
 * Stream copy and close helpers. Neither stream is closed by the copy methods; the caller owns
 * them.
 */
public class StreamUtils {

    /**
     * 把输入流的数据全部写入输出流，出错时只打日志
     *
     * @return true 全部写入成功；false 任一流为 null 或读写出错（此时输出可能只写了一部分）
     */
    public static boolean readAndWrite(@Nullable InputStream is, @Nullable OutputStream os) {
        if (is == null || os == null) {
            LogUtil.e("readAndWrite: stream is null");
            return false;
        }
        try {
            readAndWriteThrow(is, os);
            return true;
        } catch (Throwable e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * 同 readAndWrite，但把读写异常抛给调用方。最后会 flush 输出流
     */
    public static void readAndWriteThrow(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        int readCount;
        // read returns -1 only at end of stream; a zero-length read writes nothing.
        while ((readCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, readCount);
        }
        os.flush();
    }

    /**
     * 静默关闭，null 或关闭时出错都只会被忽略（出错打日志）
     */
    public static void close(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
