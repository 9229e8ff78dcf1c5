package com.alrelix.xxwsim.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * 透传消息服务回调接口-普通版
 */
public class MyDataMessageCallbackService extends DataMessageCallbackService {

}
