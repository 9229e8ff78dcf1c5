/*
 * Holds the WeChat pay parameters that Gson reads from JSON. The fields have no setters, so their
 * values come from deserialisation, which honours the @SerializedName keys below, and callers read
 * them through the getters.
 */
package com.alrelix.common.optional.pay.wechat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，由H5页面的orderInfo(JSON)解析而来
 * The keys are the field names; the lower-case names of the WeChat pay API (partnerid, prepayid,
 * package, noncestr) are accepted as well.
 */
public class WechatPayParamBean {
    /**
     * appid and sign carry no annotation, so Gson matches them only by the exact JSON keys "appid"
     * and "sign".
     */
    private String appid;
    @SerializedName(value = "partnerId", alternate = {"partnerid"})
    private String partnerId;
    @SerializedName(value = "prepayId", alternate = {"prepayid"})
    private String prepayId;
    //package是Java关键字
    @SerializedName(value = "packageVal", alternate = {"package", "packageValue"})
    private String packageVal;
    @SerializedName(value = "nonceStr", alternate = {"noncestr"})
    private String nonceStr;
    /**
     * Kept as a String, so Gson reads a JSON number such as 1234567890 as the text "1234567890".
     */
    @SerializedName(value = "timestamp", alternate = {"timeStamp"})
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageVal() {
        return packageVal;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
