package com.alrelix.xxwsim.bean.keyword.matching.content.filtering;

/**
 * 敏感词配置 (/system/config/getSensitiveWordConfig/V2)
 * No caller reads the response yet, so no field is mapped.
 */
public class SensitiveWordConfig {
}
