/*
 * Mutable record for one chat message: sender and chat ids, raw byte content with a decoded text
 * and a decode flag, file urls and size, a timestamp, read-query and burn-after-read settings,
 * send progress, an optional CtrlBean extension command and an extra map. The three constructors
 * set only fromId, chatId and optionally ctrl; everything else keeps its Java default, and
 * decodeState is explicitly false. All other data arrives through setters, and getTimestamp
 * reports a missing timestamp as 0.
 */
package com.alrelix.xxwsim.bean;

import com.alrelix.xxwsim.bean.common.chat.msg.sub.CtrlBean;
import com.alrelix.xxwsim.util.app.U;

import java.util.Map;

/**
 * 消息数据格式
 * 
 * 
 */
public class MessageBean {

    //额外附加内容
    private Map<String, Object> extra;
    //协议版本
    private int actionVer;
    //功能扩展指令
    private CtrlBean<?> ctrl;
    //自己的群Id
    private int belongToId;
    //发送方
    private String fromId;
    private String fromName;
    //消息Id
    private String id;
    //聊天ID
    private String chatId;
    private String clientName;
    /**
     * Raw message bytes, stored as the given array without copying; setContent touches neither
     * decodeText nor decodeState, so callers must update those themselves.
     */
    private byte[] content;
    //转成明文的content
    private String decodeText;
    //转换成字符串后的消息
    private boolean decodeState = false;
    /**
     * type and messageType are two independent strings; nothing in this bean ties one to the
     * other.
     */
    private String type;
    //相同消息的Id
    private String appMessId;
    //本地文件的下载路径
    private String localFileDecodeUrl;
    //同上
    private String localFileUrl;
    //服务器的文件过期了需要重新发消息
    private String fileUrl;
    private String fileName;
    //消息类型
    private String messageType;
    //时间戳
    private Long timestamp;
    //true 已读询问
    private boolean selectTag;
    //用户显示已读询问框的通过和拒绝
    private boolean selectShowTag;
    private boolean fileDownLoad;
    //统计是否离线消息
    private boolean offline;
    /**
     * Integer id kept separate from the string id; a new bean has mid 0 and id null.
     */
    private int mid;
    //发给某人（单独的）
    private String peerId;
    private String sensitiveType;
    //1:明文传输 2:unknown 3:加密传输 -1:null
    private int encryptionType;
    //播放音频的状态
    private int playMp3Status;
    /**
     * A second byte array kept apart from content; its getter and setter pass the array reference
     * itself, so changes made through it show in this bean.
     */
    private byte[] localContent;
    //显示上传进度条UI
    private int sendState;
    //文件大小
    private Long fileSize;
    //是否播放音频
    private boolean showVideo;
    //阅后即焚倒计时秒数 0是阅后即焚
    public int burnRemainingSecond;
    /**
     * burnRemainingSecond, declared just above, is public with no accessors and is read and
     * written directly, while this type field goes through getBurnAfterReadType and
     * setBurnAfterReadType.
     */
    private int burnAfterReadType;


    public MessageBean() {

    }

    /**
     * Sets only fromId and chatId; every other field keeps its default, e.g. timestamp null (read
     * back as 0) and encryptionType 0.
     */
    public MessageBean(String fromId, String chatId) {
        this.fromId = fromId;
        this.chatId = chatId;
    }

    /**
     * Same as the two-argument constructor, plus a CtrlBean of any type argument for extension
     * commands.
     */
    public MessageBean(String fromId, String chatId, CtrlBean<?> ctrl) {
        this.fromId = fromId;
        this.chatId = chatId;
        this.ctrl = ctrl;
    }

    @Override
    public String toString() {
        return U.objToString(this);
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }


    public int getPlayMp3Status() {
        return playMp3Status;
    }

    public void setPlayMp3Status(int playMp3Status) {
        this.playMp3Status = playMp3Status;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public String getSensitiveType() {
        return sensitiveType;
    }

    public void setSensitiveType(String sensitiveType) {
        this.sensitiveType = sensitiveType;
    }

    /**
     * Returns the stored map itself, or null if never set, so entries added through it change this
     * bean.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public int getActionVer() {
        return actionVer;
    }

    public void setActionVer(int actionVer) {
        this.actionVer = actionVer;
    }

    /**
     * Typed CtrlBean<?>, so the type argument is lost here and callers that need it must cast.
     */
    public CtrlBean<?> getCtrl() {
        return ctrl;
    }

    public void setCtrl(CtrlBean<?> ctrl) {
        this.ctrl = ctrl;
    }

    public int getBelongToId() {
        return belongToId;
    }

    public void setBelongToId(int belongToId) {
        this.belongToId = belongToId;
    }

    /**
     * 已读询问功能栏是否显示
     *
     * @return
     */
    public boolean isSelectTag() {
        return selectTag;
    }

    public boolean isSelectShowTag() {
        return selectShowTag;
    }

    public void setSelectShowTag(boolean selectShowTag) {
        this.selectShowTag = selectShowTag;
    }

    public void setSelectTag(boolean selectTag) {
        this.selectTag = selectTag;
    }

    /**
     * A new bean reports 0 here until setEncryptionType is called, since the field has no
     * initializer.
     */
    public int getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(int encryptionType) {
        this.encryptionType = encryptionType;
    }


    public boolean isFileDownLoad() {
        return fileDownLoad;
    }

    public void setFileDownLoad(boolean fileDownLoad) {
        this.fileDownLoad = fileDownLoad;
    }

    public String getLocalFileDecodeUrl() {
        return localFileDecodeUrl;
    }

    public void setLocalFileDecodeUrl(String localFileDecodeUrl) {
        this.localFileDecodeUrl = localFileDecodeUrl;
    }


    /**
     * Unlike getTimestamp, this returns the boxed Long as stored, so it is null until set and
     * unboxing it then throws NullPointerException.
     */
    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }


    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }


    public String getAppMessId() {
        return appMessId;
    }

    public void setAppMessId(String appMessId) {
        this.appMessId = appMessId;
    }

    public byte[] getLocalContent() {
        return localContent;
    }

    public void setLocalContent(byte[] localContent) {
        this.localContent = localContent;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * 如果发给的是群，那么接收人ID就为群ID
     *
     * @return
     */


    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Maps a null timestamp to 0L, so unboxing or comparing the result never throws; e.g. new
     * MessageBean() reports 0, and setTimestamp(null) returns it to that state.
     */
    public Long getTimestamp() {
        return this.timestamp == null ? 0L : timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Initialised false at its declaration; only setDecodeState changes it, and setDecodeText
     * leaves it alone.
     */
    public boolean isDecodeState() {
        return decodeState;
    }

    public void setDecodeState(boolean decodeState) {
        this.decodeState = decodeState;
    }

    public String getDecodeText() {
        return decodeText;
    }

    public void setDecodeText(String decodeText) {
        this.decodeText = decodeText;
    }

    public int getBurnAfterReadType() {
        return burnAfterReadType;
    }

    public void setBurnAfterReadType(int burnAfterReadType) {
        this.burnAfterReadType = burnAfterReadType;
    }

}
