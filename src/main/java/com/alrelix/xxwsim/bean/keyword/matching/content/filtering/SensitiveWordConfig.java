package com.alrelix.xxwsim.bean.keyword.matching.content.filtering;

import com.alrelix.keyword.matching.content.filtering.bean.SensitiveInfoBean;

/**
 * 敏感词配置 (/system/config/getSensitiveWordConfig/V2)
 * The word groups in the shape SensitiveWordTrie.loadSensitiveInfo reads.
 */
public class SensitiveWordConfig extends SensitiveInfoBean {
}
