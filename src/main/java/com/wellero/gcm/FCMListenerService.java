/*
 * Turns incoming FCM messages into system notifications. onMessageReceived handles two payload
 * shapes. A notification payload has its body shown with an empty flag. A data payload has a
 * "data" entry, a JSON string holding notification_count, message and flag. For a data payload,
 * the count is saved to SessionManager and a notificationCountBroadcast is sent before anything is
 * shown. sendNotification then maps the flag to a target activity. createNotification builds and
 * posts the notification with a PendingIntent to that activity, creating the channel first on
 * Android 8 and later.
 */
package com.wellero.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.wellero.R;
import com.wellero.activities.AskPermissionVisitorList;
import com.wellero.activities.EventsActivity;
import com.wellero.activities.MainActivity;
import com.wellero.activities.MeetingsActivity;
import com.wellero.activities.NoticeActivity;
import com.wellero.activities.NotificationListing;
import com.wellero.activities.PaymentsActivity;
import com.wellero.activities.VotingActivity;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A notification payload takes priority, and the data branch runs only when it is absent.
        // A notification whose body is null posts nothing.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                Log.d(TAG, "FCM Notification Message : " + remoteMessage.getNotification());
                if (notification.getBody() != null) {
                    Log.d(TAG, "FCM Notification Message Body: " + remoteMessage.getNotification().getBody());
                    sendNotification(remoteMessage.getNotification().getBody(), "");
                }
            }

        } else {
            Log.i(TAG, "FCM Notification Message: " + remoteMessage.getData().get("data"));
            // Without a "data" entry, nothing is saved or shown.
            if (remoteMessage.getData().get("data") != null) {
                Log.i(TAG, "FCM Notification Message: " + remoteMessage.getData().get("data"));
                try {
                    String data = remoteMessage.getData().get("data");
                    JSONObject jsonObject = new JSONObject(data);
                    SessionManager session = new SessionManager(this);
                    // Keys are read in the order notification_count, message, flag, and a missing
                    // key throws JSONException, which stops the remaining steps. For example, JSON
                    // holding notification_count and message but no flag saves the count and sends
                    // the broadcast, but posts no notification.
                    session.setNotificationCount(jsonObject.getString("notification_count"));
                    Intent intent = new Intent();
                    // A broadcast identified only by its action string; receivers registered for
                    // notificationCountBroadcast learn that the stored count changed.
                    intent.setAction("notificationCountBroadcast");
                    sendBroadcast(intent);
                    sendNotification(jsonObject.getString("message"), jsonObject.getString("flag"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows a notification for the received message.
     *
     * @param messageBody FCM message received.
     */
    private void sendNotification(String messageBody, String flag) {
        Log.d(TAG, "FCM Send Notification Called");
        Intent intent;
        // Flags "1" to "7" each select a screen. The empty flag from notification payloads, and
        // any other value, fall to MainActivity. Flag "4" depends on the login check: a regular
        // user gets MainActivity with extra from=notification, anyone else gets
        // NotificationListing.
        switch (flag) {
            case "1":
                intent = new Intent(this, MeetingsActivity.class);
                break;
            case "2":
                intent = new Intent(this, VotingActivity.class);
                break;
            case "3":
                intent = new Intent(this, EventsActivity.class);
                break;
            case "4":
                if (Helper.checkIfRegularUserLoggedin()) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("from", "notification");
                } else {
                    intent = new Intent(this, NotificationListing.class);
                }
                break;
            case "5":
                intent = new Intent(this, NoticeActivity.class);
                break;
            case "6":
                intent = new Intent(this, PaymentsActivity.class);
                break;
            case "7":
                intent = new Intent(this, AskPermissionVisitorList.class);
                break;
            default:
                intent = new Intent(this, MainActivity.class);
                break;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Random random = new Random();
        // nextInt(50001) returns 0 to 50000 inclusive. The value becomes the PendingIntent request
        // code, so separate notifications usually get separate PendingIntents.
        int m = random.nextInt(50001);

        createNotification(messageBody, getApplicationContext(), m, intent);
    }

    /**
     * Looked up from the context on the first createNotification call and reused after that.
     */
    private NotificationManager notifManager;

    /**
     * Builds and posts the notification. Tapping it opens the screen of the given intent with
     * CLEAR_TOP and SINGLE_TOP, so an existing instance is reused.
     */
    public void createNotification(String message, Context context, int noticeId, Intent intent) {

        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
        String channelTitle = context.getString(R.string.default_notification_channel_title);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder;
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Notification channels exist only from Android 8 (API 26); older versions take the else
        // branch and set no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // setFlags replaces the CLEAR_TOP added in sendNotification with CLEAR_TOP plus
            // SINGLE_TOP. An existing instance of the target at the top of the stack is then
            // reused rather than recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code
            // and matching intent, then creates a fresh one, so its extras are the current ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The channel is created only when the lookup by id finds none. Its importance and
            // vibration are therefore fixed at first creation, because an app cannot change a
            // channel's importance afterwards.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelTitle, importance);
                notificationChannel.enableVibration(true);
                notifManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(this);
            builder.setLargeIcon(generateLargeIcon(getApplicationContext()))
                    .setSmallIcon(R.drawable.settings_notification)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.app_theme_color))
                    .setContentTitle(channelTitle)
                    .setLights(Color.BLUE, 3000, 3000)
                    .setContentTitle(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setTicker(message);
        } else {
            // Before Android 8 there is no channel, and setPriority decides how prominently the
            // notification appears.
            builder = new NotificationCompat.Builder(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder.setLargeIcon(generateLargeIcon(getApplicationContext()))
                    .setSmallIcon(R.drawable.settings_notification)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.app_theme_color))
                    .setContentTitle(channelTitle)
                    .setLights(Color.BLUE, 3000, 3000)
                    .setContentTitle(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setTicker(message);
        }
        Notification notification = builder.build();
        notifManager.notify(0, notification);
    }

    public Bitmap generateLargeIcon(Context context) {
        // API 21 and newer use ic_notification_icon as the large icon; older versions use the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_icon);
        else
            return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

}
