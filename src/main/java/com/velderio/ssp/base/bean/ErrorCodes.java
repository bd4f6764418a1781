package com.velderio.ssp.base.bean;

/**
 * SDK 错误码与说明
 */
public class ErrorCodes {
    public static final int REQUEST_FAILED = 1001;
    public static final int PARSE_FAILED = 1002;
    public static final int NOT_ACTIVITY = 1008;

    public static String getMessage(int code) {
        // Any other code, server codes included, maps to the generic unknown-error text.
        switch (code) {
            case REQUEST_FAILED:
                return "广告请求失败";
            case PARSE_FAILED:
                return "广告数据解析失败";
            case NOT_ACTIVITY:
                return "展示广告需要 Activity";
            default:
                return "未知错误";
        }
    }
}
