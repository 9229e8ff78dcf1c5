/*
 * Session-key crypto context: the constructor normalises the key, and init() imports it into the
 * device on the UKey thread. cryptoExec imports it again whenever the device's import key index
 * has moved since the last import. Encryption and decryption go through the device's im calls,
 * while the header and type reported are the card ones.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.app.utils.CryptoBaseManager;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.bean.CallbackOutputThrow;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.LogUtil;

/**
 * 会话密钥加密上下文
 */
public class CryptoContext4Im extends CryptoContext {
    private final byte[] sessionKey;

    private boolean isEncrypt;

    /**
     * Device import index recorded right after this context's key was imported; it stays 0 until
     * init() succeeds.
     */
    private int importKeyIndex;

    public CryptoContext4Im(byte[] sessionKey, boolean isEncrypt) {
        this.sessionKey = parseSessionKey(sessionKey);
        setEncrypt(isEncrypt);
    }

    /**
     * Defaults the direction to encrypt.
     */
    public CryptoContext4Im(byte[] sessionKey) {
        this.sessionKey = parseSessionKey(sessionKey);
        setEncrypt(true);
    }

    @Override
    public void init() throws UKeyException {
        try {
            CallbackOutputThrow callback = () -> {
                boolean init = CryptoBaseManager.importSessionKey(sessionKey);
                LogUtil.v("init() importResult: " + init);
                if (!init) {
                    throw new UKeyException(getCryptoPrefix() + "初始化失败");
                }
                importKeyIndex = UsbDeviceUtil.getInstance().getImportKeyIndex();
                return null;
            };

            // Runs the import directly when already on the UKey thread; otherwise it gives the
            // callback to sync2Async2Sync together with a poster that queues it onto that thread.
            if (ThreadManager.isRunInUKeyThread()) {
                callback.onCallback();
            } else {
                ThreadManager.sync2Async2Sync(callback, runnable -> JavaThreadManager.postUKeyThread(runnable));
            }
        } catch (Throwable e) {
            // A UKeyException passes through unchanged, and any other throwable is wrapped in one.
            UKeyException.throwWrapOtherThrowable(e);
        }
    }

    private byte[] parseSessionKey(byte[] sessionKey) {
        LogUtil.vFormat("parseSessionKey() sessionKey length: %d", sessionKey == null ? -1 : sessionKey.length);
        // 16- and 112-byte keys pass through as they are. A 128-byte key yields its last 16 bytes,
        // at offsets 112 to 127. Any other length, or null, gives null.
        if (sessionKey != null && (sessionKey.length == 16 || sessionKey.length == 112)) {
            return sessionKey;
        } else if (sessionKey != null && sessionKey.length == 128) {
            byte[] key = new byte[16];
            System.arraycopy(sessionKey, 112, key, 0, key.length);
            return key;
        } else {
            LogUtil.vFormat("parseSessionKey() sessionKey 异常");
        }
        return null;
    }

    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    @Override
    protected byte[] cryptoExec(byte[] bytes, int type, boolean isEncrypt) throws UKeyException {
        int curImportKeyIndex = UsbDeviceUtil.getInstance().getImportKeyIndex();
        // A mismatch means another key was imported after this context's init(), so its own key is
        // imported again before use.
        if (importKeyIndex != curImportKeyIndex) {
            init();
        }

        byte[] result;
        if (isEncrypt) {
            result = UsbDeviceUtil.getInstance().imEncrypt(bytes, type);
        } else {
            result = UsbDeviceUtil.getInstance().imDecrypt(bytes, type);
        }

        if (result == null) {
            UKeyException.throwNativeExecError(getCryptoPrefix(isEncrypt));
        }

        return result;
    }

    @Override
    public byte[] getFileHeader() {
        return UsbDeviceUtil.getInstance().getHeader(CryptoType.CRYPTO_TYPE_CARD);
    }

    @Override
    public int getCryptoType() {
        return CryptoType.CRYPTO_TYPE_CARD;
    }
}
