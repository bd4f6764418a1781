package com.kwad.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 视图工具
 */
public class ViewUtils {

    public static void showToast(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
