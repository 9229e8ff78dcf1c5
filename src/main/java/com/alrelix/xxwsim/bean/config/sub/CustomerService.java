package com.alrelix.xxwsim.bean.config.sub;

/**
 * 客服配置. Both switches are off when the server leaves them out.
 */
public class CustomerService {
    //是否显示客服入口
    private boolean enabled;
    //客服资料页是否显示手机号
    private boolean phoneEnabled;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPhoneEnabled() {
        return phoneEnabled;
    }

    @Override
    public String toString() {
        return "CustomerService{" +
                "enabled=" + enabled +
                ", phoneEnabled=" + phoneEnabled +
                '}';
    }
}
