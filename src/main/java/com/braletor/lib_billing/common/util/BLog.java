package com.braletor.lib_billing.common.util;

/**
 * A single static string switch for billing logs, defaulting to "0".
 */
public class BLog {
    // 日志开关，取配置中的log
    public static String canLog = "0";
}
