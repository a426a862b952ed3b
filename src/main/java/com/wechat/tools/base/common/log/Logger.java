/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.wechat.tools.base.common.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "WeChatTools";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
