package com.wellero.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stands in for the app's missing FCM manager, written from FCMActivity/FCMCompatActivity and
 * FCMListener: holds the one listening activity and hands it this install's push token.
 */
public class FCMManager {

    private static FCMManager instance;
    private FCMListener listener;

    public static synchronized FCMManager getInstance(Context context) {
        if (instance == null) {
            instance = new FCMManager();
        }
        return instance;
    }

    public void registerListener(FCMListener listener) {
        this.listener = listener;
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            listener.onDeviceRegistered(token);
        }
    }

    public void unRegisterListener() {
        listener = null;
    }
}
