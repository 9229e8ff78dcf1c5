/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a command (e.g. "register", whose first argument is the registration id);
 * resultCode 0 means success.
 */
public class MiPushCommandMessage {

    private final String command;

    private final List<String> commandArguments;

    private final long resultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments == null ? new ArrayList<>() : commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
