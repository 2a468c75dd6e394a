/*
 * Offers static helpers: an info log under a fixed tag, a short toast, and wrapping a string as a
 * Retrofit TypedString request body.
 */
package com.wellero.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import retrofit.mime.TypedString;

public class UIUtil {

    private static final String SOCIETY_MANAGEMENT = "society_management";

    public UIUtil() {
    }

    public static void log(String message) {
        Log.i("society_management", message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    
    public static TypedString getTypedBodyFromString(String result) {
    	// Returns null instead of throwing if building the TypedString fails.
    	try {
    		return new TypedString(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
}
