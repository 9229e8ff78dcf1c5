/*
 * Read-only result of one file upload, exposed only through getters. url is the address used
 * afterwards, and the two file names let the server's stored name be matched to the original one.
 */
package com.alrelix.xxwsim.bean;

/**
 * 文件上传结果
 */
public class LoadFileBean {
    //文件访问地址
    private String url;
    //服务器保存的文件名
    private String newFileName;
    //上传时的原文件名
    private String originalFilename;

    @Override
    public String toString() {
        return "LoadFileBean{" +
                "url='" + url + '\'' +
                ", newFileName='" + newFileName + '\'' +
                ", originalFilename='" + originalFilename + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }
}
