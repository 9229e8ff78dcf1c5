package com.alrelix.xxwsim.bean.config;

import com.alrelix.xxwsim.bean.config.sub.Channel;
import com.alrelix.xxwsim.bean.config.sub.CustomerService;
import com.alrelix.xxwsim.bean.config.sub.Notice;
import com.alrelix.xxwsim.bean.config.sub.Stat;

import java.util.Arrays;
import java.util.Map;

/**
 * App运行配置 (/system/config/amlRunConfig)
 * Cached in memory by MapStorage and saved as JSON by ConfigSPHelper. Every field may be missing
 * from the server; ConfigManager.setDefaultForConfig fills channels, stat and notice.
 */
public class ConfigBean {
    //各渠道的功能限制
    private Channel[] channels;
    //通话统计上报
    private Stat stat;
    //提示文字
    private Notice notice;
    //客服
    private CustomerService customerService;
    /**
     * Warning texts of the messages typed 1000 to 1010, keyed "no" plus the offset past 1000,
     * e.g. "no3" for type 1003.
     */
    private Map<String, Object> msgWarningInfo;
    //会员中心H5地址
    private String vipCenterH5;
    //服务协议H5地址
    private String serviceAgreementH5;
    //隐私政策H5地址
    private String privacyPolicy;

    public ConfigBean() {
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "channels=" + Arrays.toString(channels) +
                ", stat=" + stat +
                ", notice=" + notice +
                ", customerService=" + customerService +
                ", msgWarningInfo=" + msgWarningInfo +
                ", vipCenterH5='" + vipCenterH5 + '\'' +
                ", serviceAgreementH5='" + serviceAgreementH5 + '\'' +
                ", privacyPolicy='" + privacyPolicy + '\'' +
                '}';
    }

    public Channel[] getChannels() {
        return channels;
    }

    public void setChannels(Channel[] channels) {
        this.channels = channels;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    public Map<String, Object> getMsgWarningInfo() {
        return msgWarningInfo;
    }

    public String getVipCenterH5() {
        return vipCenterH5;
    }

    public String getServiceAgreementH5() {
        return serviceAgreementH5;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
