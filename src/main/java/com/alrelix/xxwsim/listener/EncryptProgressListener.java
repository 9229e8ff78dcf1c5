package com.alrelix.xxwsim.listener;

/**
 * Reports encryption progress as the row reached out of the total row count.
 */
public interface EncryptProgressListener {
    /**
     * 正在加密的进度
     *
     * @param startIndex 加密到第几行
     * @param size       全部有几行
     */
    void encryptProgress(int startIndex, int size);
}
