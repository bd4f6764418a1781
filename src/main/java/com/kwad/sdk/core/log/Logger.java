package com.kwad.sdk.core.log;

import android.util.Log;

/**
 * 日志，写入 android.util.Log
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e("Logger", Log.getStackTraceString(throwable));
    }
}
