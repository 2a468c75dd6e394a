package com.wellero.utils;

import android.util.Log;

/**
 * Stands in for the app's missing log helper, written from its callers.
 */
public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
