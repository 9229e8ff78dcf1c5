/*
 * Derives feature switches (shop, burn, both-sided delete, encryption UI) from the configuration
 * held by MapStorage, and fills defaults into a ConfigBean. Each switch reads the channel entry
 * chosen by getCurrentChannelConfig and compares that entry's limit version with the fixed "2.6.2"
 * through VersionUtils. When no entry matches, the switch is on. Saving goes through
 * setAndSaveConfigInfo, which compares the old and new customer-service flag before storage is
 * replaced, so the comparison has to run first.
 */
package com.alrelix.xxwsim.manager

import com.alrelix.xxwsim.bean.config.ConfigBean
import com.alrelix.xxwsim.bean.config.sub.Channel
import com.alrelix.xxwsim.bean.config.sub.Notice
import com.alrelix.xxwsim.bean.config.sub.Stat
import com.alrelix.xxwsim.storage.ram.MapStorage
import com.alrelix.xxwsim.type.MessageBeanType
import com.alrelix.xxwsim.util.MapUtils
import com.alrelix.xxwsim.util.VersionUtils
import com.alrelix.xxwsim.util.app.U
import java.util.Arrays

object ConfigManager {

    @JvmStatic
    fun isShopEnabled(): Boolean {
        // With no channel list or no matching entry, the shop stays enabled.
        val currentChannelConfig = getCurrentChannelConfig() ?: return true

        val shopVerLimit = currentChannelConfig.disableShopVer
        return shopVerLimit == null || VersionUtils.isCurrentVersionLess("2.6.2", shopVerLimit, false)
    }

    @JvmStatic
    fun getMsgWarningStr(msgTypeNum: Int): String? {
        if (MessageBeanType.MESSAGE_TYPE_TXT_WITH_WARNING_START_NUM <= msgTypeNum &&
            msgTypeNum <= MessageBeanType.MESSAGE_TYPE_TXT_WITH_WARNING_END_NUM
        ) {
            val configInfo = MapStorage.getConfigInfo()
            // Types in the warning range map to keys by subtracting 1000, so type 1003 looks up
            // "no3" in msgWarningInfo.
            return MapUtils.get(configInfo.msgWarningInfo, "no" + (msgTypeNum - 1000), "")
        }
        return null
    }

    @JvmStatic
    val isShowBothDel: Boolean
        get() {
            val currentChannelConfig = getCurrentChannelConfig() ?: return true

            // For oppo and vivo, an unset disableBothDel gets "1.7.3" written into the Channel
            // object itself, so later reads treat it as if it had been configured.
            if (("oppo" == currentChannelConfig
                  .channel || "vivo" == currentChannelConfig.channel)
                && currentChannelConfig.disableBothDel == null) {
                currentChannelConfig.disableBothDel = "1.7.3"
            }

            val couldNotBothDelVer: String? = currentChannelConfig.disableBothDel

            // 配置了禁用版本且当前版本不低于该版本时 不展示
            return couldNotBothDelVer == null || VersionUtils.isCurrentVersionLess(
                "2.6.2",
                couldNotBothDelVer,
                false
            )
        }

    /**
     * The channel version check runs first, and when it passes the UKey bind and PIN checks are
     * skipped by short-circuiting.
     */
    @JvmStatic
    val isShowEncryptRelated: Boolean
        get() = isShowEncryptWhenNoUKeyVer || UKeyManager.isBindUKey() || UKeyManager.isPinCheckSuccess()

    @JvmStatic
    fun isBurnEnabled(): Boolean {
        val currentChannelConfig = getCurrentChannelConfig() ?: return true

        val disableBurnVer = currentChannelConfig.disableBurnVer
        return disableBurnVer == null || VersionUtils.isCurrentVersionLess("2.6.2", disableBurnVer, false)
    }

    private val isShowEncryptWhenNoUKeyVer: Boolean
        get() {
            val currentChannelConfig = getCurrentChannelConfig() ?: return true

            // vivo and xiaomi get "1.6.1" written into an unset hideEncryptWhenNoUKeyVer, which
            // changes the channel entry in the same way isShowBothDel does.
            if ((currentChannelConfig.channel == "vivo" || currentChannelConfig.channel == "xiaomi")
                && currentChannelConfig.hideEncryptWhenNoUKeyVer == null
            ) {
                currentChannelConfig.hideEncryptWhenNoUKeyVer = "1.6.1"
            }

            val couldNotHideEncryptWhenNoUKeyVer = currentChannelConfig.hideEncryptWhenNoUKeyVer
            return couldNotHideEncryptWhenNoUKeyVer == null || VersionUtils.isCurrentVersionLess("2.6.2", couldNotHideEncryptWhenNoUKeyVer, false)
        }

    fun setAndSaveConfigInfo(data: ConfigBean) {
        val oldInfo = MapStorage.getConfigInfo()
        // This runs before the store is replaced, while MapStorage still returns the old
        // configuration.
        checkDiff(oldInfo, data)
        MapStorage.setAndSaveConfigInfo(data)
    }

    @JvmStatic
    val configInfo: ConfigBean
        get() = MapStorage.getConfigInfo()

    private fun checkDiff(oldInfo: ConfigBean, newInfo: ConfigBean) {
        // Null and false compare as different here, so a flag that goes from absent to false also
        // notifies CustomerServiceManager.
        if (oldInfo.customerService?.isEnabled != newInfo.customerService?.isEnabled) {
            CustomerServiceManager.changeCustomerServiceEnableState(U.get(newInfo.customerService?.isEnabled))
        }
    }

    @JvmStatic
    fun setDefaultForConfig(config: ConfigBean) {
        // The elvis operator binds looser than let, so the whole default channel array, starting
        // with huawei, is assigned only when channels is null.
        config.channels ?: Channel(
            "huawei",
            "1.3.0"
        )
            .let {
                config.channels = arrayOf(
                    it,
                    Channel("honor", "1.3.3"),
                    Channel("xiaomi", "1.3.0"),
                    Channel("oppo", "1.3.0", "1.3.1", "1.5.2", "1.7.3"),
                    Channel("vivo", "1.3.3")
                )
            }

        // The same pattern applies here: a Stat with a 20 interval, speed-rate upload on and
        // encrypted upload off is stored only when stat is null.
        config.stat ?: Stat()
            .apply {
                callVideoSpeedRateInterval = 20
                isUpCallVideoSpeedRate = true
                isUpEncryptCallVideoSpeedRate = false
            }
            .let { config.stat = it }

        // A missing notice is created from an empty string; an existing notice only gets its null
        // hint filled in.
        if (config.notice == null) {
            config.notice = Notice("")
        } else if (config.notice.agreeFriendApplyPageHint == null) {
            config.notice.agreeFriendApplyPageHint = ""
        }
    }

    private fun getCurrentChannelConfig(): Channel? {
        val configInfo = MapStorage.getConfigInfo()
        // Returns the first entry whose channel is "vivo", or null when U.isEmpty reports the
        // array empty or no entry matches.
        return if (U.isEmpty(configInfo.channels)) {
            null
        } else Arrays.stream(configInfo.channels)
            .filter { it: Channel -> U.equals(it.channel, "vivo") }
            .findFirst()
            .orElse(null)
    }
}
