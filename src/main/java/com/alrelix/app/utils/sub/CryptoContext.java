/*
 * Abstract base that applies a device encrypt or decrypt operation to a buffer, with subclasses
 * supplying cryptoExec, init, the crypto type, the default direction and the file header. Every
 * cryptoOneGroupData overload funnels into tail preprocessing. That step sends bytes beyond the
 * last 16-byte boundary to UsbDeviceUtil.encryption77 and the aligned part through cryptoExec. The
 * aligned part runs either through a shared merge processor or through a per-call post to the UKey
 * thread with a wait of up to 5 s, depending on autoMergeSplitEnable.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.bean.CallbackOutput;
import com.alrelix.xxwsim.manager.UKeyBaseManager;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.ByteUtils;
import com.alrelix.xxwsim.util.LogUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CryptoContext {

    /**
     * Both processors stay null until setAutoMergeSplitEnable(true) creates them together.
     */
    private BinaryDataAutoMergeSplitProcessor autoMergeSplitEncryptProcessor;
    private BinaryDataAutoMergeSplitProcessor autoMergeSplitDecryptProcessor;

    /**
     * 是否启用自动合并处理
     * 将多个线程的加解密请求合并，以提高效率
     * true：开启自动合并处理，每次加解密时将多个请求合并成一个大的请求，一次性处理
     * false：不开启自动合并处理，每个请求都独立处理
     */
    private boolean autoMergeSplitEnable = false;

    public abstract int getCryptoType();

    public abstract void init() throws UKeyException;

    public abstract boolean isEncrypt();

    /**
     * Prefix used to build the exception messages thrown below.
     */
    public String getCryptoPrefix() {
        return isEncrypt() ? "加解密" : "解加密";
    }

    public String getCryptoPrefix(boolean encrypt) {
        return encrypt ? "加解密" : "解加密";
    }

    public abstract byte[] getFileHeader();

    /**
     * 设置是: 支持自动合并解密,该操作可以提高解密全局并发性能
     */
    public void setAutoMergeSplitEnable(boolean enable) {
        this.autoMergeSplitEnable = enable;
        // Processors are built only once. Disabling later just clears the flag and leaves them in
        // place. Both post their batches through JavaThreadManager.postUKeyThread, and their
        // handlers use the merged buffer's full length and ignore the item list.
        if (enable) {
            if (autoMergeSplitEncryptProcessor == null) {
                CallbackOutput<Runnable> callbackOutput = runnable -> JavaThreadManager.postUKeyThread(runnable);
                this.autoMergeSplitEncryptProcessor = new BinaryDataAutoMergeSplitProcessor((data, items) -> {
                    return cryptoExec(data, data.length, true);
                }, callbackOutput, "encryptProcessor");
                this.autoMergeSplitDecryptProcessor = new BinaryDataAutoMergeSplitProcessor((data, items) -> {
                    return cryptoExec(data, data.length, false);
                }, callbackOutput, "decryptProcessor");
            }
        }
    }

    public byte[] cryptoOneGroupData(byte[] data) throws UKeyException {
        // A null array maps to length 0, which tail preprocessing turns into an empty result
        // rather than an exception.
        return cryptoOneGroupData(data, data == null ? 0 : data.length, isEncrypt());
    }

    public byte[] cryptoOneGroupData(byte[] data, boolean encrypt) throws UKeyException {
        return cryptoOneGroupData(data, data == null ? 0 : data.length, encrypt);
    }

    public byte[] cryptoOneGroupData(byte[] data, int dataLength) throws UKeyException {
        return cryptoOneGroupData(data, dataLength, isEncrypt());
    }

    public byte[] cryptoOneGroupData(byte[] data,
                                     int dataLength,
                                     boolean encrypt) throws UKeyException {
        return cryptoOneGroupDataTailPreprocessing(data, dataLength, encrypt);
    }

    protected byte[] cryptoOneGroupDataTailPreprocessing(
                                                         byte[] data,
                                                         int dataLength, boolean encrypt) throws UKeyException {
        // A length shorter than data.length processes only that prefix, while a longer one throws.
        if (data == null || dataLength <= 0) {
            LogUtil.w("data == null || length <= 0");
            return new byte[0];
        }
        if (dataLength > data.length) {
            LogUtil.e("result is empty");
            throw new UKeyException(getCryptoPrefix(encrypt) + "失败");
        }
        byte[] result;
        int remainder = dataLength % 16;
        if (remainder == 0) {
            result = cryptoOneGroupDataWithAutoMergeSplit(data, dataLength, encrypt);
        } else {
            // Example: a length of 40 gives remainder 8, so bytes 32..39 go to encryption77 and
            // bytes 0..31 go through cryptoExec. The two results are then joined with the aligned
            // part first. A length of 10 gives alignDecLength 0, so only the encryption77 result
            // is returned. The same encryption77 call serves both directions.
            int alignDecLength = dataLength - remainder;
            //将非16超出部分执行77号命令保证解密数据一致
            result = UsbDeviceUtil.encryption77(Arrays.copyOfRange(data, alignDecLength, dataLength));
            if (alignDecLength > 0) {
                byte[] alignDecData = Arrays.copyOf(data, alignDecLength);
                byte[] alignDecResult;
                if (ByteUtils.notEmpty(alignDecData)) {
                    // The connection check guards only the aligned part of an unaligned buffer.
                    // Fully aligned buffers skip it.
                    if (!UKeyBaseManager.isUKeyConnected()) {
                        throw new UKeyException("加密盘连接断开，" + getCryptoPrefix(encrypt) + "失败");
                    }
                    alignDecResult = cryptoOneGroupDataWithAutoMergeSplit(alignDecData, alignDecData.length, encrypt);
                } else {
                    alignDecResult = null;
                }
                result = ArrUtils.merge(alignDecResult, result);
            }
        }
        if (ArrUtils.isEmpty(result)) {
            LogUtil.e("data: " + ArrUtils.toHex(data));
            LogUtil.e("result: " + ArrUtils.toHex(result));
            LogUtil.e("result is empty");
            throw new UKeyException(getCryptoPrefix(encrypt) + "失败");
        }
        return result;
    }

    private byte[] cryptoOneGroupDataWithAutoMergeSplit(byte[] data, int length, boolean encrypt) throws UKeyException {
        // In merge mode failures and timeouts come back as zero-filled arrays instead of a
        // UKeyException.
        if (autoMergeSplitEnable) {
            if (encrypt) {
                return autoMergeSplitEncryptProcessor.putWaitResult(data, length);
            } else {
                return autoMergeSplitDecryptProcessor.putWaitResult(data, length);
            }
        }
        return cryptoOneGroupDataWithThreadSync(data, length, encrypt);
    }

    private byte[] cryptoOneGroupDataWithThreadSync(byte[] data, int length, boolean encrypt) throws UKeyException {
        if (data == null || data.length == 0 || length <= 0) {
            return new byte[0];
        }
        final int cryptoLength = Math.min(data.length, length);
        // When already on the UKey thread, the work runs inline. Posting and then waiting would
        // block the very thread that must run the task.
        if (ThreadManager.isRunInUKeyThread()) {
            return cryptoExec(data, cryptoLength, encrypt);
        }
        AtomicReference<byte[]> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        Object workLock = new Object();
        // dataLength is assigned but not read below.
        int dataLength = data.length;
        //提交一个异步任务
        ThreadManager.postUKeyThread(() -> {
            try {
                final byte[] biz = cryptoExec(data, cryptoLength, encrypt);
                result.set(biz);
            } catch (Throwable throwable) {
                error.set(throwable);
            } finally {
                synchronized (workLock) {
                    workLock.notify();
                }
            }
        });

        //等待执行结果
        try {
            // The wait runs in 500 ms steps, checking the AtomicReferences after each one. A
            // notify that fires before this thread enters wait is therefore caught at the next
            // step, at the latest. At most 10 steps run before the timeout exception. A cryptoExec
            // that returns null without throwing also ends in that timeout, and the posted task
            // may still finish afterwards.
            int delay = 0;
            final int waitTime = 5 * 1000;
            synchronized (workLock) {
                while (delay < waitTime) {
                    //每500ms检查一次执行结果
                    final int waitTimeStep = 500;
                    workLock.wait(waitTimeStep);
                    delay += waitTimeStep;
                    byte[] resultData = result.get();
                    Throwable throwable = error.get();
                    if (throwable != null) {
                        UKeyException.throwWrapOtherThrowable(throwable);
                    } else if (resultData != null) {
                        //执行成功，返回结果
                        return resultData;
                    }
                }
                throw new UKeyException(getCryptoPrefix(encrypt) + "超时");
            }
        } catch (InterruptedException e) {
            LogUtil.w(e);
            throw new UKeyException(getCryptoPrefix(encrypt) + "被中断");
        }
    }

    protected byte[] cryptoExec(byte[] data, boolean encrypt) throws UKeyException {
        return cryptoExec(data, data.length, encrypt);
    }

    /**
     * In this class it is reached only from a posted UKey-thread task or inline when already on
     * the UKey thread. For merged batches, length is the whole merged buffer.
     */
    protected abstract byte[] cryptoExec(byte[] data, int length, boolean encrypt) throws UKeyException;

}
