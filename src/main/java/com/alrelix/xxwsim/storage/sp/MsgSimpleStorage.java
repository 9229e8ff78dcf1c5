/*
 * Uses the list of SysHomeMsg in the current SPStorage preferences as a first-in, first-out queue.
 * pushSysHomeMsg appends at the end and getOldestSysHomeMsg takes from the front, and each one
 * rewrites the whole stored list.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.SharedPreferences;

import com.alrelix.xxwsim.bean.common.chat.msg.sub.SysHomeMsg;
import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.ListUtils;

import java.util.List;

public class MsgSimpleStorage {

    public static SysHomeMsg getOldestSysHomeMsg() {
        SharedPreferences sp = SPStorage.getCurrentSP();
        List<SysHomeMsg> list = SPStorage.getSysHomeMsgList(sp);
        SysHomeMsg result = ListUtils.removeFirst(list);
        // When removeFirst returns null, nothing is written back.
        if (result != null) {
            SPStorage.setSysHomeMsgList(sp, list);
        }
        return result;
    }

    public static void pushSysHomeMsg(SysHomeMsg sysHomeMsg) {
        // Null messages are dropped, not queued.
        if (sysHomeMsg == null) {
            return;
        }
        SharedPreferences sp = SPStorage.getCurrentSP();
        List<SysHomeMsg> list = SPStorage.getSysHomeMsgList(sp);
        list.add(sysHomeMsg);
        SPStorage.setSysHomeMsgList(sp, list);
    }
}
