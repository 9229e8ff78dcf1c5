package com.alrelix.xxwsim.encrypt;

public final class R {
    private R() {
    }
}
