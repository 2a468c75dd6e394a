package com.wellero.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The app's FCM manager: hands the activity that registers as listener (FCMActivity,
 * FCMCompatActivity) this install's push token.
 */
public class FCMManager {

    private static FCMManager instance;

    public static synchronized FCMManager getInstance(Context context) {
        if (instance == null) {
            instance = new FCMManager();
        }
        return instance;
    }

    public void registerListener(FCMListener listener) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            listener.onDeviceRegistered(token);
        }
    }

    public void unRegisterListener() {
    }
}
