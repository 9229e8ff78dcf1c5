package com.alrelix.xxwsim.push.vivo;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 通知事件接收器，继承OpenClientPushMessageReceiver
 */
public class MyOpenClientPushMessageReceiver extends OpenClientPushMessageReceiver {
}
