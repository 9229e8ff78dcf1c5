package com.alrelix.xxwsim.config;

/**
 * 本地公共配置（编译期常量）
 * These are read in static final initialisers (LocalConfigUtils), so they must stay compile-time
 * constants; changing one needs a rebuild.
 */
public class LocalCommonConfig {

    /**
     * 是否开启测试功能
     */
    public static final boolean testEnable = false;

    /**
     * 是否允许截屏录屏（测试用）。false 时解密内容的页面会加上 FLAG_SECURE
     */
    public static final boolean testScreenRecordingEnable = false;

    /**
     * 是否启用固定公钥（证书锁定）
     */
    public static final boolean fixedPublicKeyEnable = true;

    /**
     * 是否启用厂商推送。false 时只使用 PushApi4Other
     */
    public static final boolean pushEnable = true;

}
