/*
 * Robolectric tests for push handling. They cover a token refresh, a data message and a
 * notification message, plus a check that a destroyed login screen leaves no lifecycle callbacks
 * behind. A token refresh stores the token in two session stores and starts SaveFCMIdService,
 * which the test runs by hand and which reports through a local broadcast. A data message stores
 * its notification count, broadcasts it and posts a notification whose tap opens the screen chosen
 * by the message's "flag". Services are built directly and handed the intents the platform would
 * send. Notifications are read from the shadow NotificationManager and "tapped" by sending their
 * PendingIntent.
 */
package com.wellero.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.activities.AskPermissionVisitorList;
import com.wellero.activities.EventsActivity;
import com.wellero.activities.LoginActivity;
import com.wellero.activities.MainActivity;
import com.wellero.activities.MeetingsActivity;
import com.wellero.activities.NoticeActivity;
import com.wellero.activities.PaymentsActivity;
import com.wellero.activities.VotingActivity;
import com.wellero.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test. The checks read the notification posted with id 0, and the flag loop
     * relies on each new message reusing that id.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** LocalBroadcastManager outlives each test's application: forget the screens that earlier tests left registered. */
    @Before
    public void freshLocalBroadcasts() throws Exception {
        // Clearing the static singleton through reflection makes the next getInstance build a
        // manager for this test's application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Hands a data message to the listener service as the push service would. */
    private void dataMessage(String json) {
        // The message JSON travels as the "data" string extra of the start intent.
        Intent message = new Intent(app, FCMListenerService.class).putExtra("data", json);
        // startCommand(0, 1) passes no flags and start id 1, as one delivery of the message.
        Robolectric.buildService(FCMListenerService.class, message).create().startCommand(0, 1);
    }

    /** Taps the posted notification and returns the screen it starts. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent makes Robolectric record the activity it would start, which
        // the next line takes from the queue.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tokenRefreshStoresTokenAndSaveServiceReportsRegistration() {
        List<Intent> reports = new ArrayList<>();
        // The receiver is registered before the services run, so the single report is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent);
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(FCMIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The refreshed token must be stored both in the default session and in the "FCM" session.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new SessionManager(app).retrieveValuefromStringKey("fcm_id"));
        assertEquals(token, new SessionManager(app, "FCM").retrieveValuefromStringKeyFCM("fcm_id"));
        // The refresh only queues SaveFCMIdService. It is run by hand on the next lines.
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(SaveFCMIdService.class.getName(), save.getComponent().getClassName());

        Robolectric.buildIntentService(SaveFCMIdService.class, save).create().handleIntent();
        assertTrue(new SessionManager(app, "FCM").retrieveValuefromBooleanKeyFCM("sentTokenToServer"));
        // Exactly one "registrationComplete" report is expected from one save.
        assertEquals(1, reports.size());
    }

    @Test
    public void tokenRefreshWithMainScreenOpenSendsTheTokenToTheServer() {
        TestSupport.login(TestSupport.MEMBER);
        // With the main screen open and a member logged in, the saved token also reaches the
        // server as the member's device_id.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(FCMIDListenerService.class).create().startCommand(0, 1);
        Robolectric.buildIntentService(SaveFCMIdService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Lets the server call finish before the stored user is read.
        TestSupport.settle();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TestSupport.serverUser(TestSupport.MEMBER).get("device_id"));
    }

    @Test
    public void pushedCountShowsOnTheMainScreensBadge() {
        TestSupport.login(TestSupport.MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dataMessage("{\"message\":\"m\",\"flag\":\"5\",\"notification_count\":\"7\"}");
        // Runs the pending main-thread work so the main screen receives the count broadcast before
        // the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab index 3 holds the badge, the same tab that flag 4 opens below.
        TextView badge = tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_notification_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
    }

    @Test
    public void dataMessageStoresCountAndPostsNotificationThatOpensTheFlagsScreen() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        dataMessage("{\"message\":\"New meeting: Budget\",\"flag\":\"1\",\"notification_count\":\"5\"}");
        assertEquals("5", new SessionManager(app).getNotificationCount());
        // The count is also broadcast under "notificationCountBroadcast", which the badge test
        // relies on.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "notificationCountBroadcast".equals(i.getAction())));
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        // The notification uses the app's default channel, and that channel must exist on the
        // manager.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        assertEquals("New meeting: Budget", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MeetingsActivity.class.getName(), tap(posted).getComponent().getClassName());

        // Entries are paired by index with flags: 2 opens voting, 3 events, 4 main, 5 notices, 6
        // payments, 7 visitor permissions and 9 main.
        Class<?>[] screens = {VotingActivity.class, EventsActivity.class, MainActivity.class, NoticeActivity.class,
                PaymentsActivity.class, AskPermissionVisitorList.class, MainActivity.class};
        String[] flags = {"2", "3", "4", "5", "6", "7", "9"};
        for (int i = 0; i < flags.length; i++) {
            // The flag is sent unquoted here and quoted above, so both forms must be accepted.
            dataMessage("{\"message\":\"m\",\"flag\":" + flags[i] + ",\"notification_count\":\"6\"}");
            Intent opened = tap(shadowOf(manager).getNotification(0));
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the flag-4 intent carries the "from" extra; flag 9 opens the main screen
            // without it.
            assertEquals(flags[i].equals("4"), opened.hasExtra("from"));
        }
        // flag 4 opens the main screen on its Notifications tab
        dataMessage("{\"message\":\"m\",\"flag\":\"4\",\"notification_count\":\"1\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(shadowOf(manager).getNotification(0))).setup().get();
        // Building the main screen from the flag-4 intent selects page 3.
        assertEquals(3, main.viewPager.getCurrentItem());
    }

    @Test
    public void notificationMessagePostsItsBody() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        FCMListenerService service = Robolectric.buildService(FCMListenerService.class).create().get();
        // The message carries an empty data map and a body, so the body text becomes the
        // notification title and a tap opens the main screen.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Water supply off tomorrow"));
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Water supply off tomorrow", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), tap(posted).getComponent().getClassName());
    }

    @Test
    public void closedLoginScreenLeavesNoLifecycleCallbacksOnTheApplication() throws Exception {
        // Reads the application's private callback list through reflection so its size can be
        // compared around a full login screen lifecycle.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        int before = ((List<?>) callbacks.get(app)).size();
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        assertEquals(before, ((List<?>) callbacks.get(app)).size());
    }

    @Test
    public void incompleteDataMessageKeepsCountButPostsNothing() {
        // Without a "message" field the count is still stored, but no notification is posted.
        dataMessage("{\"flag\":\"1\",\"notification_count\":\"3\"}");
        assertEquals("3", new SessionManager(app).getNotificationCount());
        assertNull(shadowOf(manager).getNotification(0));
        // a message without "data" only logs
        Robolectric.buildService(FCMListenerService.class, new Intent()).create().startCommand(0, 1);
        // An intent without "data" posts nothing and leaves the stored count at "3".
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals("3", new SessionManager(app).getNotificationCount());
    }
}
