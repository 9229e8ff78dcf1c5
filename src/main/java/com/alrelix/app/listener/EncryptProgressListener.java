/*
 * Callback that receives progress as a current size measured against a total size.
 */
package com.alrelix.app.listener;

public interface EncryptProgressListener {

    void encryptProgress(int currentSize,int totalSize);


}
