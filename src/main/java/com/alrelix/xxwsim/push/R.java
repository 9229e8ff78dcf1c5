package com.alrelix.xxwsim.push;

public final class R {

    private R() {
    }

    public static final class style {
        private style() {
        }
        public static final int Theme_IntentUri = 2132017764;
    }
}
