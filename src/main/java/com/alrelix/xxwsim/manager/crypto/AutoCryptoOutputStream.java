/*
 * Collects written bytes into groups of 32768, transforms each full group with a CryptoContext and
 * writes the result to the wrapped stream, leaving the last partial group for close. Both write
 * methods fill bufferOutput and hand a full buffer to cryptoOneGroupAndWrite, which also resets
 * it. For a file being encrypted, the constructor writes the context's file header first. The
 * first group is then checked, so data that already carries such a header is refused. close must
 * be called to emit the remaining bytes; flush does not emit them.
 */
package com.alrelix.xxwsim.manager.crypto;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.app.utils.sub.CryptoContext;
import com.alrelix.app.utils.sub.CryptoContext4Card;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.util.ByteUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 输出流，加密或解密
 */
public class AutoCryptoOutputStream extends OutputStream {
    private final OutputStream output;
    private final CryptoContext cryptoContext;
    /**
     * Group size. Data is held until this many bytes are buffered, then transformed as one group.
     * Only close emits a shorter group.
     */
    private final int max = 32 * 1024;// 32768
    private ByteArrayDirectGetOutputStream bufferOutput = new ByteArrayDirectGetOutputStream(max);
    private int totalWrite = 0;
    /**
     * Makes the already-encrypted check run only on the first group.
     */
    private boolean isFirstCryptoOneGroupAndWrite = true;
    private final boolean isFile;

    /**
     * ByteArrayOutputStream that also hands out its backing array itself rather than a copy; only
     * the first size() bytes are meaningful, and the array is replaced when it grows.
     */
    private static class ByteArrayDirectGetOutputStream extends ByteArrayOutputStream {
        public ByteArrayDirectGetOutputStream(int size) {
            super(size);
        }

        public byte[] getBuff() {
            return this.buf;
        }
    }


    /**
     * 构造自动加密、解密输出流
     *
     * @param output        输出
     * @param cryptoContext 加密上下文环境
     * @param length        真实文件长度
     * @param isFile        是否是文件
     */
    public AutoCryptoOutputStream(OutputStream output, CryptoContext cryptoContext, long length, boolean isFile)
            throws IOException {
        this.output = output;
        this.cryptoContext = cryptoContext;
        this.isFile = isFile;
        LogUtil.vFormat("AutoCryptoOutputStream(OutputStream %s, @NonNull CryptoContext %s, long %d)",
                PrintUtils.getSimpleName(output), PrintUtils.getSimpleName(cryptoContext), length);
        // The context is checked and initialised before getFileHeader is asked for the header.
        UKeyException.ifNoCryptoContextThrow(cryptoContext);
        cryptoContext.init();
        // The header is written straight to the output, untransformed and ahead of the first group.
        if (isFile && cryptoContext.isEncrypt()) {
            output.write(cryptoContext.getFileHeader());
        }
    }

    public static AutoCryptoOutputStream createCardCryptoInputStream(OutputStream output, byte[] serial,
                                                                     byte[] cert, boolean isEncrypt, boolean isFile) throws IOException {
        // Passes -1 as the length, which the constructor only logs.
        return createCardCryptoInputStream(output, serial, cert, isEncrypt, -1, isFile);
    }

    public static AutoCryptoOutputStream createCardCryptoInputStream(OutputStream output, byte[] serial,
                                                                     byte[] cert, boolean isEncrypt, long length, boolean isFile) throws IOException {
        return new AutoCryptoOutputStream(output, new CryptoContext4Card(serial, cert, isEncrypt), length, isFile);
    }

    @Override
    public void write(int b) throws IOException {
        LogUtil.vFormat("write(int %s)", ByteUtils.toHex((byte) b));
        bufferOutput.write(b);
        // A single byte can complete a group, which is then transformed at once.
        if (bufferOutput.size() >= max) {
            cryptoOneGroupAndWrite();
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        LogUtil.vFormat("write(byte[] %s, int %d, int %d)", PrintUtils.getSimpleName(b), off, len);
        // Example: with 30000 bytes buffered and len 5000, totalLen is 35000; 2768 bytes fill the
        // group, it is emitted, and the remaining 2232 go through a recursive call into the now
        // empty buffer.
        int totalLen = bufferOutput.size() + len;
        // Strictly less keeps the buffer below max; reaching exactly max emits the group with no
        // recursion.
        if (totalLen < max) {
            bufferOutput.write(b, off, len);
        } else {
            int offsetLen = max - bufferOutput.size();
            bufferOutput.write(b, off, offsetLen);
            cryptoOneGroupAndWrite();
            if (totalLen > max) {
                // Each recursion consumes at most one group, so a large array is split into
                // 32768-byte groups in turn.
                write(b, off + offsetLen, len - offsetLen);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        // Partial groups stay buffered until close, so group boundaries do not depend on flush.
        output.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            // Emits the final, possibly shorter group; an empty buffer writes nothing.
            cryptoOneGroupAndWrite();
            output.flush();
        } finally {
            output.close();
        }
    }

    private void cryptoOneGroupAndWrite() throws IOException {
        // Copy of the buffered bytes, taken first so the check and the transform both see exactly
        // this group.
        byte[] bufferBuff = bufferOutput.toByteArray();
        if (isFile && isFirstCryptoOneGroupAndWrite && cryptoContext.isEncrypt()) {
            isFirstCryptoOneGroupAndWrite = false;
            // 加密时检查之前是否加密过
            int checkHead = UsbDeviceUtil.checkHead(1, bufferBuff);
            if (checkHead == 1) {
                throw new UKeyException("加密过的文件不能再加密");
            }
        }
        int size = bufferOutput.size();
        LogUtil.vFormat("cryptoOneGroupAndWrite() size: %d", size);
        if (size > 0) {
            byte[] result = cryptoContext.cryptoOneGroupData(bufferBuff, size);
            output.write(result);
            // Counts transformed bytes, which need not equal the number of bytes written in.
            totalWrite += result.length;
            LogUtil.vFormat("cryptoOneGroupAndWrite() write full result.length: %d, totalRead: %d",
                    result.length, totalWrite);
            // reset keeps the backing array, so the next group reuses it.
            bufferOutput.reset();
        }
    }
}
