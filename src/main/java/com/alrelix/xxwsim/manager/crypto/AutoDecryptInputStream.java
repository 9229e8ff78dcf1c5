/*
 * Decrypts a stream in groups through UsbDeviceUtil.decryptOneGroupData and serves the plaintext
 * through an in-memory buffer, optionally limited to an inclusive byte range. The local factories
 * first skip a 4096-byte header and pass on the length reduced by it; the constructor then
 * initialises local decryption. Each read drains bufferInput and calls readAndDecryptOneGroup when
 * it is empty. With a range set, the first read skips the raw input to the start rounded down to
 * 16, decrypts a group, and skips the rest in plaintext; after that, reads are capped so they stop
 * after rangeEnd. setRange must be called before reading, or with a file so that the input is
 * reopened.
 */
package com.alrelix.xxwsim.manager.crypto;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AutoDecryptInputStream extends InputStream {
    public static final int DECRYPT_TYPE_LOCAL = 1;
    private InputStream input;
    private final byte[] buff = new byte[32 * 1024];// 32768
    private ByteArrayInputStream bufferInput = new ByteArrayInputStream(buff, 0, 0);
    private int totalRead = 0;
    /**
     * Plaintext length; -1 when unknown, since the constructor stores -1 for null.
     */
    private Long length;
    /**
     * -1 means no range; rangeEnable tests only this field.
     */
    private long rangeStart = -1;
    /**
     * Inclusive last plaintext position of the range.
     */
    private long rangeEnd = -1;
    /**
     * Plaintext position of the next byte. setRange sets it to 0, below any positive rangeStart,
     * so the first read aligns.
     */
    private long rangeCurrent = -1;

    /**
     * 构造自动加密、解密输入流
     *
     * @param input       真实的输入流
     * @param decryptType 解密类型 {@link #DECRYPT_TYPE_LOCAL}
     * @param length      真实文件长度
     */
    public AutoDecryptInputStream(InputStream input, @DecryptTypeValue int decryptType, Long length) throws UKeyException {
        if (input == null) throw new UKeyException("目标文件不存在");
        this.input = input;
        this.length = length != null ? length : -1;
        LogUtil.vFormat("AutoDecryptInputStream(InputStream %s, int %d, long %d) this: %s, actualLen: %s", PrintUtils.getSimpleName(input), decryptType,
                length, PrintUtils.objToStringNoPack(this), this.length);
        // 解密
        if (decryptType == DECRYPT_TYPE_LOCAL) {
            int ret = UsbDeviceUtil.getInstance().initLocalEncrypt();
            LogUtil.v("localEncrypt(...) ret = " + ret);
            // Only the local type initialises; any other decryptType goes on without it.
            if (ret != 0) throw new UKeyException("解密初始化失败");
        }
    }

    public AutoDecryptInputStream(InputStream input, @DecryptTypeValue int decryptType) throws UKeyException {
        this(input, decryptType, null);
    }

    public static AutoDecryptInputStream createLocalDecryptInputStream(InputStream input) throws IOException {
        return createLocalDecryptInputStream(input, null);
    }

    // 构造本地解密输入流
    public static AutoDecryptInputStream createLocalDecryptInputStream(InputStream input, Long length) throws IOException {
        // 跳过文件头
        skipSecrecyFileCustomHead(input);
        // 计算去头后的长度
        if (length != null && length >= 4096) {
            // Only lengths of at least 4096 are reduced; a shorter one passes unchanged.
            length -= 4096L;
        }
        return new AutoDecryptInputStream(input, DECRYPT_TYPE_LOCAL, length);
    }

    // 构造本地解密输入流
    public static AutoDecryptInputStream createLocalDecryptInputStream(AndroidFile file) throws IOException, NullPointerException {
        // A null file becomes a null stream, which the header skip dereferences, ending in the
        // declared NullPointerException.
        if (file == null) return createLocalDecryptInputStream((InputStream) null);
        InputStream input = file.getInputStream();
        try {
            return createLocalDecryptInputStream(input, file.length());
        } catch (IOException e) {
            StreamUtils.close(input);
            throw e;
        }
    }

    private static void skipSecrecyFileCustomHead(InputStream input) throws IOException {
        long remaining = 4096;
        while (remaining > 0) {
            // skip may return 0 before the end, so one byte is read to tell a stall from the end;
            // at the end the loop stops, so a file under 4096 bytes ends up fully consumed.
            long skipped = input.skip(remaining);
            if (skipped <= 0) {
                if (input.read() < 0) break;
                skipped = 1;
            }
            remaining -= skipped;
        }
    }

    /**
     * Marks the decryptType parameter in source only; it lists no values, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DecryptTypeValue {

    }

    @Override
    public int read() throws IOException {
        LogUtil.vFormat("read()");

        if (rangeEnable()) {
            // rangeCurrent passes rangeEnd after the last byte of the range has been served, so
            // end of stream is reported.
            if (rangeCurrent > rangeEnd) {
                LogUtil.vFormat("read(...) rangeCurrent > rangeEnd, rangeCurrent: %d, rangeEnd: %d",
                        rangeCurrent, rangeEnd);
                return -1;
            }

            rangeCurrentAlignWithStart();
        }

        int readCount = bufferInput.read();
        if (readCount < 0) {
            int decryptRead = readAndDecryptOneGroup();
            if (decryptRead < 0) {
                readCount = -1;
            } else {
                readCount = bufferInput.read();
            }
        }
        if (readCount >= 0) {
            totalRead++;
            if (rangeEnable()) rangeCurrent += 1;
        }
        return readCount;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        LogUtil.vFormat("read(byte[] %s, int %d, int %d)", PrintUtils.getSimpleName(b), off, len);

        if (rangeEnable()) {
            if (rangeCurrent > rangeEnd) {
                LogUtil.vFormat("read(...) rangeCurrent > rangeEnd, rangeCurrent: %d, rangeEnd: %d",
                        rangeCurrent, rangeEnd);
                return -1;
            }

            rangeCurrentAlignWithStart();
            // Example: range 100..199 with rangeCurrent 100 and len 4096 limits len to 100.
            int maxCanReadLen = (int) ((rangeEnd + 1) - rangeCurrent);
            if (maxCanReadLen < len) len = maxCanReadLen;
        }

        int readCount = 0;
        while (readCount < len) {
            int read = bufferInput.read(b, off + readCount, len - readCount);
            if (read >= 0) {
                readCount += read;
                continue;
            }
            int decryptRead = readAndDecryptOneGroup();
            // Input ended mid-call: bytes copied so far are counted and returned; -1 only when
            // none were copied.
            if (decryptRead < 0) {
                if (readCount > 0) {
                    totalRead += readCount;
                    if (rangeEnable()) rangeCurrent += readCount;
                    LogUtil.vFormat("read(...) part; readCount: %d, totalRead: %d", readCount, totalRead);
                    return readCount;
                }
                LogUtil.vFormat("read(...) end; totalRead: %d", totalRead);
                return -1;
            }
        }
        if (readCount > 0) {
            totalRead += readCount;
            if (rangeEnable()) rangeCurrent += readCount;
        }
        return readCount;
    }

    private int readAndDecryptOneGroup() throws IOException {
        // Each call replaces bufferInput, so it must only run once the previous group is drained
        // or deliberately dropped.
        int readCount = FileCryptoManager.readFully(input, buff);
        // readFully gives 0 at the end, which the readers here take as -1
        if (readCount == 0) readCount = -1;
        if (readCount > 0) {
            byte[] result = UsbDeviceUtil.decryptOneGroupData(buff, readCount);
            bufferInput = new ByteArrayInputStream(result);
        }
        LogUtil.vFormat("readAndDecryptOneGroup() readCount: %d", readCount);
        return readCount;
    }

    @Override
    public long skip(long n) throws IOException {
        LogUtil.vFormat("skip(long %d)", n);

        // InputStream's default skip reads through this class's read, so skipped bytes are
        // decrypted and the range limit applies.
        return super.skip(n);
    }

    @Override
    public synchronized void mark(int readlimit) {
        LogUtil.vFormat("mark(int %d)", readlimit);
        // The InputStream defaults apply: mark does nothing, markSupported is false and reset
        // throws IOException.
        super.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        LogUtil.v("reset()");
        super.reset();
    }

    @Override
    public boolean markSupported() {
        boolean result = super.markSupported();
        LogUtil.vFormat("markSupported() result: result: %s", result);
        return result;
    }

    // 先按16字节对齐跳过原始输入，再在解密后的数据中跳过剩余部分
    private void rangeCurrentAlignWithStart() throws IOException {
        // Runs once per range, since rangeCurrent equals rangeStart afterwards; a start of 0 never
        // enters because rangeCurrent begins at 0.
        if (rangeCurrent < rangeStart) {
            // Example: start 100 gives n0 96; 96 raw bytes are skipped and rangeCurrent is treated
            // as plaintext position 96, leaving n = 4.
            long n0 = rangeStart / 16 * 16;
            long skipCount0 = input.skip(n0);
            rangeCurrent = n0;
            LogUtil.vFormat("rangeCurrentAlignWithStart() n0: %d, skipCount0: %d", n0, skipCount0);

            long n = rangeStart - rangeCurrent;
            // With nothing read yet the buffer is empty, so skipCount is 0 and n2 equals n.
            long skipCount = bufferInput.skip(n);
            LogUtil.vFormat("rangeCurrentAlignWithStart() n: %d, skipCount: %d", n, skipCount);

            long n2 = n - skipCount;
            long skip2 = skipCount;
            if (skipCount > 0 && n2 > 0) {
                skip2 = bufferInput.skip(n2);
                LogUtil.vFormat("rangeCurrentAlignWithStart() n2: %d, skip2: %d", n2, skip2);
            }
            // A group is decrypted from the aligned input position and the leftover n2 bytes are
            // skipped in it; for a start that is a multiple of 16, n2 is 0 and this just loads the
            // group.
            if (skip2 == 0) {
                int realReadCount = readAndDecryptOneGroup();
                skip2 = bufferInput.skip(n2);
                LogUtil.vFormat("rangeCurrentAlignWithStart() n3: %d, skip3: %d, realReadCount: %d",
                        n2, skip2, realReadCount);
            }
            rangeCurrent = rangeStart;
        }
    }

    @Override
    public int available() throws IOException {
        long len;
        if (rangeEnable()) {
            // Without a range, the stored length from construction is reported, regardless of how
            // much has been read since.
            len = getRangeLen();
        } else if (length != null) {
            return (int) (long) length;
        } else {
            len = input.available();
        }
        LogUtil.vFormat("available() len: %d, (int)len: %d", len, (int) len);
        return (int) len;
    }

    private long getRangeLen() {
        // Before alignment rangeCurrent is 0, so the start is used: range 100..199 gives 100;
        // after 30 bytes are read, rangeCurrent is 130 and 70 remain; past the end the result
        // clamps to 0.
        long rangeMaxStart = Math.max(rangeStart, rangeCurrent);
        long len = (rangeEnd + 1) - rangeMaxStart;
        return len < 0 ? 0 : len;
    }

    public boolean setRange(long start, long end) {
        LogUtil.vFormat("setRange(long %d, long %d)", start, end);
        // Invalid bounds return false and leave the state unchanged. The input is not rewound, so
        // the range counts from the current input position.
        if (start < 0 || end < start) return false;
        rangeCurrent = 0;
        rangeStart = start;
        rangeEnd = end;
        LogUtil.vFormat("setRange(...) dataLength: %d", getRangeLen());
        return true;
    }

    public void setRange(AndroidFile file, long start, long end) throws IOException {
        LogUtil.vFormat("setRange(AndroidFile file, long %d, long %d) file: %s", start, end, file == null ? "null" : file.getPath());
        // Invalid arguments return without closing or changing anything.
        if (file == null || start < 0 || end < start) return;
        // Reopens the file so a range can be set after reading; the buffer and count are cleared
        // so no plaintext from the old position is served.
        StreamUtils.close(input);
        input = file.getInputStream();
        totalRead = 0;
        bufferInput = new ByteArrayInputStream(buff, 0, 0);
        // 跳过文件头
        skipSecrecyFileCustomHead(input);

        rangeCurrent = 0;
        rangeStart = start;
        rangeEnd = end;
        LogUtil.vFormat("setRange(...) dataLength: %d", getRangeLen());
    }

    private boolean rangeEnable() {
        return rangeStart >= 0;
    }

    public long size() {
        // An unknown length reads as 0.
        return length != null && length >= 0 ? length : 0L;
    }

    @Override
    public void close() throws IOException {
        LogUtil.vFormat("close() this: %s", PrintUtils.objToStringNoPack(this));
        // Closes whichever input is current, including one reopened by setRange.
        input.close();
        super.close();
    }

}
