package com.alrelix.xxwsim.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alrelix.xxwsim.bean.customer.service.CustomerServiceBean;
/**
 * 好友信息
 * One row of the FriendBean table and one entry of /api/sys/friends. The Room key is the local
 * intId, generated on insert; id is the friend's user id as the server sends it.
 */
@Entity
public class FriendBean implements IFriend {
    //本地自增Id
    @PrimaryKey(autoGenerate = true)
    private Integer intId;
    //好友记录所属的用户Id
    private Integer userId;
    //自己的Id
    private int belongToId;
    //好友Id
    private String id;
    private String name;
    //备注
    private String bz;
    private String avatar;
    //0:男 1:女
    private String sex;
    private String mobile;
    private String amlId;
    private String publicKey;
    private String businessCard;
    //加密卡序列号，由businessCard算出
    private String sn;
    /**
     * The array is stored and returned by reference. A usable key is 128 bytes long.
     */
    private byte[] sessionKey;
    /**
     * Only set by the customer-service constructor. It is not a column, so rows read back from
     * the database are never customer-service entries.
     */
    @Ignore
    private boolean isCustomerServicePerson;
    //是否已通过人脸识别，仅在getFriendInfo中返回
    @Ignore
    private boolean describeFaceStatus;
    //是否已通过实名认证，仅在getFriendInfo中返回
    @Ignore
    private boolean threeElementsStatus;

    public FriendBean() {
    }

    /**
     * 客服人员，只用于在会话列表显示名字与头像
     */
    @Ignore
    public FriendBean(@NonNull CustomerServiceBean.CustomerServicePersonBean customerServicePerson) {
        // Only id, name and avatar are copied. intId and userId stay null, belongToId stays 0, and
        // publicKey, sn and sessionKey stay null, so this object carries no keys.
        this.id = customerServicePerson.getId();
        this.name = customerServicePerson.getName();
        this.avatar = customerServicePerson.getAvatar();
        // The only place this flag becomes true, since it has no setter and is not a column.
        this.isCustomerServicePerson = true;
    }

    @Override
    public String toString() {
        // sessionKey is printed as its length, for example "128 bytes", so the key bytes never
        // appear in this string.
        return "FriendBean{" +
                "intId=" + intId +
                ", userId=" + userId +
                ", belongToId=" + belongToId +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bz='" + bz + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", amlId='" + amlId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", businessCard='" + businessCard + '\'' +
                ", sn='" + sn + '\'' +
                ", sessionKey=" + (sessionKey == null ? "null" : sessionKey.length + " bytes") +
                ", isCustomerServicePerson=" + isCustomerServicePerson +
                ", describeFaceStatus=" + describeFaceStatus +
                ", threeElementsStatus=" + threeElementsStatus +
                '}';
    }

    /**
     * Null until the row is inserted. Room treats a null autoGenerate key as a request for a new
     * one, and the generated value comes back from the insert call rather than being written into
     * this object, so inserting the same object twice makes two rows.
     */
    public Integer getIntId() {
        return intId;
    }

    public void setIntId(Integer intId) {
        this.intId = intId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * A primitive int, so a bean on which this was never set reads 0, unlike userId, which reads
     * null.
     */
    public int getBelongToId() {
        return belongToId;
    }

    public void setBelongToId(int belongToId) {
        this.belongToId = belongToId;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the friend's own name only. A remark set through setBz does not change it.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmlId() {
        return amlId;
    }

    public void setAmlId(String amlId) {
        this.amlId = amlId;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getBusinessCard() {
        return businessCard;
    }

    public void setBusinessCard(String businessCard) {
        this.businessCard = businessCard;
    }

    /**
     * Returns the stored sn as it is. Nothing here recomputes it from businessCard, so calling
     * setBusinessCard alone leaves sn unchanged.
     */
    @Override
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Null when no key has been set, for example on a customer-service entry.
     */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isCustomerServicePerson() {
        return isCustomerServicePerson;
    }

    public boolean isDescribeFaceStatus() {
        return describeFaceStatus;
    }

    public boolean isThreeElementsStatus() {
        return threeElementsStatus;
    }
}
