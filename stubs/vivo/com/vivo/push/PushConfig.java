/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.vivo.push;

/**
 * Settings for PushClient.initialize.
 */
public class PushConfig {

    private final boolean agreePrivacyStatement;

    private PushConfig(Builder builder) {
        this.agreePrivacyStatement = builder.agreePrivacyStatement;
    }

    boolean isAgreePrivacyStatement() {
        return agreePrivacyStatement;
    }

    public static class Builder {

        private boolean agreePrivacyStatement = false;

        /**
         * Whether the user agreed to the privacy statement; without it push stays off.
         */
        public Builder agreePrivacyStatement(boolean agree) {
            this.agreePrivacyStatement = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
