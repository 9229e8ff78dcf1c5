/*
 * Callbacks for message file items: media playback, decoding, downloading and opening images. Each
 * callback also takes an int options value.
 */
package com.alrelix.xxwsim.listener;

import com.alrelix.xxwsim.bean.MessageBean;

public interface MyItemFileHandle {
    void mediaPlayFile(String fileName,String url,String downloadPath,MessageBean messageBean,int options);
    void fileDecode(String fileName,String url,String downloadPath,MessageBean messageBean,int options);

    void downLoadFile(MessageBean bean,int options);

    void openImg(String url,int options ,String fileName);
}
