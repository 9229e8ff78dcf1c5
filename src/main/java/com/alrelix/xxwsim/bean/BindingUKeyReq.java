/*
 * Request body for binding a UKey to a user, carrying the user id, a public key, a business card
 * string, the UKey serial number and an integer key type, all set together by the constructor.
 */
package com.alrelix.xxwsim.bean;

public class BindingUKeyReq {
    private String userId;
    private String publicKey;
    private String businessCard;
    private String uKeySN;
    private int uKeyType;

    public BindingUKeyReq(String userId, String publicKey, String businessCard, String uKeySN, int uKeyType) {
        this.userId = userId;
        this.publicKey = publicKey;
        this.businessCard = businessCard;
        this.uKeySN = uKeySN;
        this.uKeyType = uKeyType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
     * Accessors keep the lowercase u from the field names (getuKeySN, setuKeyType), so any code
     * calling them by name must use this spelling.
     */
    public String getuKeySN() {
        return uKeySN;
    }

    public void setuKeySN(String uKeySN) {
        this.uKeySN = uKeySN;
    }

    public int getuKeyType() {
        return uKeyType;
    }

    public void setuKeyType(int uKeyType) {
        this.uKeyType = uKeyType;
    }
}
