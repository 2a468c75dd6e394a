/*
 * IntentService that reads the current FCM token, saves it under fcm_id in the "FCM"
 * SessionManager store, and records the outcome in sentTokenToServer. It then sends a local
 * registrationComplete broadcast. Intents are queued and handled one at a time on a worker thread.
 */
package com.wellero.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.wellero.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

public class SaveFCMIdService extends IntentService {
    private static final String TAG = "SaveFCMIdService";
    private SessionManager sessionManagerFCM;

    public SaveFCMIdService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent, so the store exists by the time intents are
        // handled.
        sessionManagerFCM = new SessionManager(this, "FCM");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            sessionManagerFCM.saveStringVValueFCM("fcm_id", token);

            Log.i(TAG, "FCM GCM Registration Token: " + token);

            // Remember whether the token was stored successfully.
            sessionManagerFCM.saveBooleanValueFCM("sentTokenToServer", true);
            Log.i(TAG, "FCM  Save Registration Token: " + sessionManagerFCM.retrieveValuefromBooleanKeyFCM("sentTokenToServer"));
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any exception while reading or saving records the token as not stored.
            sessionManagerFCM.saveBooleanValueFCM("sentTokenToServer", false);
            Log.i(TAG, "FCM  Save Registration Token: " + sessionManagerFCM.retrieveValuefromBooleanKeyFCM("sentTokenToServer"));
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent whether or not saving succeeded; the outcome is only in sentTokenToServer.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
