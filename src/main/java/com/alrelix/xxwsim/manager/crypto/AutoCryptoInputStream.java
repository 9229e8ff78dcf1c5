/*
 * Wraps a stream and runs it through a CryptoContext in chunks of up to 32768 bytes. The
 * transformed bytes are handed out through an in-memory buffer that is refilled whenever it runs
 * dry. Both read methods drain bufferInput first and call readAndCryptoOneGroup for the next
 * chunk. For a file stream, the first refill depends on direction: encrypting emits the context's
 * file header before any data, while decrypting discards the first 4096 input bytes. The context
 * is initialised in the constructor, so it is ready before the first chunk.
 */
package com.alrelix.xxwsim.manager.crypto;

import com.alrelix.app.utils.sub.CryptoContext;
import com.alrelix.app.utils.sub.CryptoContext4Local;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AutoCryptoInputStream extends InputStream {
    private final InputStream input;
    private final CryptoContext cryptoContext;
    /**
     * Reused for every raw chunk; its size caps how many input bytes one transformation receives.
     */
    private final byte[] buff = new byte[32 * 1024];// 32768
    /**
     * Starts as an empty view of buff, so the very first read finds nothing and triggers a refill.
     */
    private ByteArrayInputStream bufferInput = new ByteArrayInputStream(buff, 0, 0);
    private int totalRead = 0;
    /**
     * Cleared on the first refill so the file-header step runs once per stream.
     */
    private boolean isFirstReadAndCryptoOneGroup = true;
    private final boolean isFile;

    /**
     * 构造自动加密、解密输入流
     *
     * @param input         真实的输入流
     * @param cryptoContext 加密上下文环境
     * @param length        真实文件长度
     * @param isFile        是否是文件
     */
    public AutoCryptoInputStream(InputStream input, CryptoContext cryptoContext, long length, boolean isFile)
            throws IOException {
        this.input = input;
        this.cryptoContext = cryptoContext;
        this.isFile = isFile;
        LogUtil.vFormat("AutoDecryptInputStream(InputStream %s, @NonNull CryptoContext %s, long %d)",
                PrintUtils.getSimpleName(input), PrintUtils.getSimpleName(cryptoContext), length);

        UKeyException.ifNoCryptoContextThrow(cryptoContext);
        cryptoContext.init();
    }

    public static AutoCryptoInputStream createLocalDecryptInputStream(AndroidFile file) throws IOException {
        // Builds a file stream over the file's content with a CryptoContext4Local constructed with
        // false; the length only reaches the log.
        return new AutoCryptoInputStream(file.getInputStream(), new CryptoContext4Local(false), file.length(), true);
    }

    @Override
    public int read() throws IOException {
        int readCount = bufferInput.read();
        // Empty buffer: fetch the next group; a negative count means the input is exhausted,
        // otherwise the fresh buffer is read from.
        if (readCount < 0) {
            int decryptRead = readAndCryptoOneGroup();
            if (decryptRead < 0) {
                readCount = -1;
            } else {
                readCount = bufferInput.read();
            }
        }
        return readCount;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        LogUtil.vFormat("read(byte[] %s, int %d, int %d)", PrintUtils.getSimpleName(b), off, len);

        int readCount = 0;
        while (readCount < len) {
            // ByteArrayInputStream returns -1 only when drained, so a non-negative count keeps the
            // loop going until len bytes are copied or the input ends.
            int read = bufferInput.read(b, off + readCount, len - readCount);
            if (read >= 0) {
                readCount += read;
                continue;
            }
            int decryptRead = readAndCryptoOneGroup();
            if (decryptRead < 0) {
                // Bytes already copied are returned even though the input ended; the next call
                // then gets -1.
                if (readCount > 0) {
                    totalRead += readCount;
                    LogUtil.vFormat("read(...) part; readCount: %d, totalRead: %d", readCount, totalRead);
                    return readCount;
                }
                LogUtil.vFormat("read(...) end; totalRead: %d", totalRead);
                return -1;
            }
        }
        return readCount;
    }

    private int readAndCryptoOneGroup() throws IOException {
        if (isFile && isFirstReadAndCryptoOneGroup) {
            isFirstReadAndCryptoOneGroup = false;
            if (cryptoContext.isEncrypt()) {
                byte[] fileHeader = cryptoContext.getFileHeader();
                bufferInput = new ByteArrayInputStream(fileHeader);
                LogUtil.vFormat("readAndDecryptOneGroup() file init create header fileHeader.length: %d", fileHeader.length);
                return fileHeader.length;
            } else {
                byte[] buffHeaderTemp = new byte[4096];
                // In decrypt mode these 4096 bytes are read and dropped, so the first chunk starts
                // 4096 bytes into the input.
                FileCryptoManager.readFully(input, buffHeaderTemp);
            }
        }

        // Whatever count input.read returns becomes one group, so group size follows the
        // underlying stream and is at most 32768.
        int readCount = input.read(buff);
        if (readCount > 0) {
            byte[] result = cryptoContext.cryptoOneGroupData(buff, readCount);
            bufferInput = new ByteArrayInputStream(result);
        }
        LogUtil.vFormat("readAndDecryptOneGroup() readCount: %d", readCount);
        return readCount;
    }

    @Override
    public void close() throws IOException {
        input.close();
        super.close();
    }
}
