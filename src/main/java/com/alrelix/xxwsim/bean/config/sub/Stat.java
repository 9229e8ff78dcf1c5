/*
 * Statistics config: two boolean flags for video call speed rate reporting, one for plain calls
 * and one for encrypted calls, plus an int interval.
 */
package com.alrelix.xxwsim.bean.config.sub;

import com.alrelix.xxwsim.util.app.U;

public class Stat {
    /**
     * The interval has no unit fixed here and defaults to 0 when unset; all three fields are
     * package-private.
     */
    int callVideoSpeedRateInterval;
    boolean upCallVideoSpeedRate;
    boolean upEncryptCallVideoSpeedRate;

    public boolean isUpCallVideoSpeedRate() {
        return upCallVideoSpeedRate;
    }

    public void setUpCallVideoSpeedRate(boolean upCallVideoSpeedRate) {
        this.upCallVideoSpeedRate = upCallVideoSpeedRate;
    }

    public boolean isUpEncryptCallVideoSpeedRate() {
        return upEncryptCallVideoSpeedRate;
    }

    public void setUpEncryptCallVideoSpeedRate(boolean upEncryptCallVideoSpeedRate) {
        this.upEncryptCallVideoSpeedRate = upEncryptCallVideoSpeedRate;
    }

    public int getCallVideoSpeedRateInterval() {
        return callVideoSpeedRateInterval;
    }

    public void setCallVideoSpeedRateInterval(int callVideoSpeedRateInterval) {
        this.callVideoSpeedRateInterval = callVideoSpeedRateInterval;
    }

    /**
     * Hands field rendering to U.objToString.
     */
    @Override
    public String toString() {
        return U.objToString(this);
    }
}
