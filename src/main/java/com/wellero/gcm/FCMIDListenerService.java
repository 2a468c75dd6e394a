package com.wellero.gcm;

import android.content.Intent;
import android.util.Log;

import com.wellero.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives FCM token refreshes and stores the new token.
 */
public class FCMIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMIDListenerService";

    /**
     * Called by the system when the FCM registration token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // The token is written twice, under "fcm_id" in the default session and in the "FCM"
        // session.
        String fcmId = FirebaseInstanceId.getInstance().getToken();
        new SessionManager(getApplicationContext()).saveStringVValue("fcm_id", fcmId);

        // SaveFCMIdService also writes this "FCM" session entry.
        SessionManager sessionManagerFCM = new SessionManager(getApplicationContext(), "FCM");
        sessionManagerFCM.saveStringVValueFCM("fcm_id", fcmId);
        Log.d(TAG, "FCM Refreshed token: " + fcmId);

        sendRegistrationToServer(fcmId);
    }

    /**
     * Starts {@link SaveFCMIdService}, which stores the current token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The token argument is not put in the intent; SaveFCMIdService fetches the current token
        // itself.
        Intent intent = new Intent(this, SaveFCMIdService.class);
        startService(intent);
        Log.d(TAG, "FCM Start Service");
    }

}
