/*
 * Carries the data for one account registration: username, phone number, password with its
 * confirmation, a code and uuid, a business card, a public key with an int key type, and sex,
 * identity card number and real name. The constructor fills every field except host. Username
 * through uuid have only getters, so they are fixed once the object is built. The later fields can
 * be changed afterwards through setters.
 */
package com.alrelix.xxwsim.bean;

public class RegisterReq {
    private String username;
    private String phonenumber;
    private String password;
    private String confirmPassword;
    private String code;
    private String uuid;
    /**
     * Only field the constructor does not set; it starts as an empty string and has no setter, so
     * getHost returns "" rather than null.
     */
    private String host = "";

    private String businessCard;

    private String publicKey;
    private int uKeyType;

    private String sex;
    private String identityCardNumber;
    private String realName;

    /**
     * Many neighbouring parameters are Strings, so swapping two of them, such as password and
     * confirmPassword, still compiles; keep the argument order exactly as declared.
     */
    public RegisterReq(String username, String phonenumber, String password, String confirmPassword, String code, String uuid, String businessCard, String publicKey, int uKeyType, String sex, String identityCardNumber, String realName) {
        this.username = username;
        this.phonenumber = phonenumber;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.code = code;
        this.uuid = uuid;
        this.businessCard = businessCard;
        this.publicKey = publicKey;
        this.uKeyType = uKeyType;
        this.sex = sex;
        this.identityCardNumber = identityCardNumber;
        this.realName = realName;

    }

    @Override
    public String toString() {
        // Prints fields in declaration order but leaves out identityCardNumber and realName;
        // uKeyType is quoted like the strings, so a value of 2 prints as uKeyType='2'.
        return "RegisterReq{" +
                "username='" + username + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", password='" + password + '\'' +
                ", confirmPassword='" + confirmPassword + '\'' +
                ", code='" + code + '\'' +
                ", uuid='" + uuid + '\'' +
                ", host='" + host + '\'' +
                ", businessCard='" + businessCard + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", uKeyType='" + uKeyType + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }

    public String getIdentityCardNumber() {
        return identityCardNumber;
    }

    public void setIdentityCardNumber(String identityCardNumber) {
        this.identityCardNumber = identityCardNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The accessor keeps the lowercase u after get, matching the field name as written.
     */
    public int getuKeyType() {
        return uKeyType;
    }

    public void setuKeyType(int uKeyType) {
        this.uKeyType = uKeyType;
    }

    public String getBusinessCard() {
        return businessCard;
    }

    public void setBusinessCard(String businessCard) {
        this.businessCard = businessCard;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getUsername() {
        return username;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPassword() {
        return password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public String getCode() {
        return code;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHost() {
        return host;
    }
}
