package com.wellero.utils;

import android.util.Log;

/**
 * The app's log helper.
 */
public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
