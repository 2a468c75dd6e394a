/*
 * Callbacks an activity implements to receive FCM messages, device tokens and Play services
 * errors.
 */
package com.wellero.gcm;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMListener {

    void onMessage(RemoteMessage message);

    void onDeviceRegistered(String deviceToken);

    void onPlayServiceError();
}
