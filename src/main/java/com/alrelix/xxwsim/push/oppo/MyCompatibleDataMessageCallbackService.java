package com.alrelix.xxwsim.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * 透传消息服务回调接口-兼容版
 */
public class MyCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {
}
