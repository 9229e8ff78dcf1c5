/*
 * Picks one PushAPI implementation for the process and creates it once, when the class is first
 * loaded. When push is disabled in LocalCommonConfig, the fallback PushApi4Other is used.
 * Otherwise candidates are tried by device brand, relying on switch fall-through, and the first
 * available one is kept. If none is available, PushApi4Other is used.
 */
package com.alrelix.xxwsim.push;

import android.content.Context;

import com.alrelix.xxwsim.config.LocalCommonConfig;
import com.alrelix.xxwsim.push.honor.PushApi4Honor;
import com.alrelix.xxwsim.push.huawei.PushApi4Huawei;
import com.alrelix.xxwsim.push.oppo.PushApi4Oppo;
import com.alrelix.xxwsim.push.other.PushApi4Other;
import com.alrelix.xxwsim.push.vivo.PushApi4Vivo;
import com.alrelix.xxwsim.push.xiaomi.PushApi4Xiaomi;
import com.alrelix.xxwsim.util.android.ApplicationUtils;
import com.alrelix.xxwsim.util.android.DeviceBrandUtils;

public class PushAPIFactory {
    /**
     * Built during static initialization, so later changes to config or availability do not change
     * the returned instance.
     */
    private static final PushAPI pushAPI = createPushAPI();

    public static PushAPI getInstance() {
        return pushAPI;
    }

    private static PushAPI createPushAPI() {
        if (!LocalCommonConfig.pushEnable) {
            return new PushApi4Other();
        }
        DeviceBrandUtils.DeviceBrand deviceBrand = DeviceBrandUtils.getDeviceBrand();
        Context applicationContext = ApplicationUtils.getApplicationContext();
        PushAPI pushApiFromOther;
        // 不可用时依次尝试下一个厂商
        switch (deviceBrand) {
            // The default branch has no break and falls through. An unlisted brand tries Honor,
            // then Huawei, then Oppo, and HUAWEI tries Huawei, then Oppo.
            default: {
                pushApiFromOther = new PushApi4Honor();
                if (pushApiFromOther.isAvailable(applicationContext)) {
                    return pushApiFromOther;
                }
            }
            case HUAWEI: {
                pushApiFromOther = new PushApi4Huawei();
                if (pushApiFromOther.isAvailable(applicationContext)) {
                    return pushApiFromOther;
                }
            }
            case OPPO:
                pushApiFromOther = new PushApi4Oppo();
                if (pushApiFromOther.isAvailable(applicationContext)) {
                    return pushApiFromOther;
                }
                // An Oppo candidate that was unavailable is checked again by the final test and so
                // ends in PushApi4Other.
                break;
            // XIAOMI and VIVO each have one candidate, whose availability is checked only by the
            // final return.
            case XIAOMI:
                pushApiFromOther = new PushApi4Xiaomi();
                break;
            case VIVO:
                pushApiFromOther = new PushApi4Vivo();
                break;
        }
        // Example: a HUAWEI device where neither Huawei nor Oppo is available reaches here holding
        // the Oppo instance and returns PushApi4Other.
        return !pushApiFromOther.isAvailable(applicationContext)
                ? new PushApi4Other()
                : pushApiFromOther;
    }
}
