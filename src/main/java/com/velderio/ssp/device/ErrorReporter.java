package com.velderio.ssp.device;

import android.util.Log;

/**
 * SDK 日志与错误上报，统一写入 android.util.Log。
 */
public class ErrorReporter {
    /**
     * AdEventReporterTest reads logs by this tag, so renaming it breaks that test.
     */
    private static final String TAG = "SSP";

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void report(String msg) {
        error(msg);
    }

    /**
     * 带错误码上报异常
     */
    public static void report(int code, Exception e) {
        // A null exception logs an empty message and no stack trace.
        Log.e(TAG, "error code " + code + ": " + (e == null ? "" : e.getMessage()), e);
    }

    public static void reportError(int code, Exception e) {
        report(code, e);
    }
}
