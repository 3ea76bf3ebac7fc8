/*
 * A shared instance, LoggerHolder.INSTANCE, passes tag and message unchanged to Android's info or
 * debug log.
 */
package com.tencent.ocr.sdk.utils;

import android.util.Log;

public class Logger {
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static class LoggerHolder {
        public static final Logger INSTANCE = new Logger();
    }
}
