/*
 * Drives the main screen and the screens it opens, for both a member and a watchman, against the
 * stub server that setUp restarts. Each test stores a login, builds MainActivity, sometimes with a
 * tab_position or from extra, and waits for server-filled lists with TestSupport.until. It then
 * taps rows, tabs or buttons and reads the intent started next or the dialog shown. Some tests
 * write server rows directly through StubServer.rows to check what the app shows or saves. The
 * helpers tapDrawerRows and slide drive the drawer.
 */
package com.wellero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.restapi.apimodels.NotificationListMainResponse;
import com.wellero.server.StubServer;
import com.wellero.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * The login is stored before the activity is built, so setup already sees a logged-in user; a
     * null intent builds it with the default intent.
     */
    private static MainActivity main(String user, Intent intent) {
        TestSupport.login(user);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ListView list(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * The null check lets this run before any adapter is set, returning false instead of throwing.
     */
    private static boolean filled(ListView list, int count) {
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
    }

    @Test
    public void memberHomeListsLatestUpdatesAndBadgeShowsUnreadCount() {
        MainActivity main = main(TestSupport.MEMBER, null);
        ListView updates = list(main.findViewById(R.id.viewpager), R.id.lst_latest_updates);
        TestSupport.until(() -> filled(updates, 2));
        View row = updates.getAdapter().getView(0, null, updates);
        assertEquals("Courier at the gate", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        // Tab index 3 carries the unread badge in its custom view; it turns visible once the count
        // arrives, here 4.
        TextView badge = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).getCustomView().findViewById(R.id.tv_notification_badge);
        TestSupport.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());
    }

    @Test
    public void searchTabNarrowsMembersAndOpensTheTappedMembersProfile() {
        MainActivity main = main(TestSupport.MEMBER, null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView users = list(main.findViewById(R.id.viewpager), R.id.lst_users);
        TestSupport.until(() -> filled(users, 3));
        ((EditText) main.findViewById(R.id.edt_search_user)).setText("b-2");
        // Typing b-2 narrows the three loaded members to one, and this assertion checks that
        // without waiting.
        assertTrue(filled(users, 1));
        // Runs pending main-looper work first, so the list has a child row for getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        users.performItemClick(users.getChildAt(0), 0, 0);
        Intent profile = TestSupport.nextStarted(main);
        assertEquals(Profile1Activity.class.getName(), profile.getComponent().getClassName());
        // The tapped member's id travels as a string extra, here 3, and the profile screen loads
        // that member's details from it.
        assertEquals("3", profile.getStringExtra("user_id"));

        Profile1Activity screen = Robolectric.buildActivity(Profile1Activity.class, profile).setup().get();
        TestSupport.until(() -> TestSupport.text(screen, R.id.edt_fullname).equals("Neha Singh"));
        assertEquals("Female", TestSupport.text(screen, R.id.edt_gender));
        assertEquals("B", TestSupport.text(screen, R.id.edt_block_no));
        assertEquals("B-201", TestSupport.text(screen, R.id.edt_flat));
    }

    @Test
    public void searchTabSaysWhenTheListFailsAndFiltersTextTypedWhileItLoads() {
        MainActivity main = main(TestSupport.MEMBER, null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Makes the user-list call fail before the tab is first selected, so its first load shows
        // server_error.
        TestSupport.failRequests("api_user_list");
        tabs.getTabAt(1).select();
        TestSupport.untilToast(main.getString(R.string.server_error));
        // Restarting the server restores normal answers; leaving tab 1 and selecting it again
        // starts a new load, and the search text is typed while that load is still out.
        TestSupport.startServer();
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        ((EditText) main.findViewById(R.id.edt_search_user)).setText("b-2");
        TestSupport.settle();
        ListView users = list(main.findViewById(R.id.viewpager), R.id.lst_users);
        // After the list arrives, the text typed earlier still applies and leaves one row, the
        // same member as in the test above.
        assertTrue(filled(users, 1));
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        assertEquals("3", TestSupport.nextStarted(main).getStringExtra("user_id"));
    }

    @Test
    public void leavingMainBeforeItsUpdatesArriveIsSafe() {
        TestSupport.login(TestSupport.MEMBER);
        synchronized (StubServer.class) { // the server answers once the screen is gone
            // Setup and teardown run in one go, so the activity is destroyed before any reply;
            // settle then lets the late replies run, and the test passes as long as none of them
            // throws.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        TestSupport.settle();
    }

    @Test
    public void grantingThePhotoPermissionsShowsThePickerOnce() {
        TestSupport.login(TestSupport.MEMBER);
        // tab_position 2 opens main on the profile tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_position", 2)).setup().get();
        TestSupport.settle();
        TestSupport.click(main, R.id.iv_profile);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // An all-zero result array reports each requested permission as PERMISSION_GRANTED,
        // matching the grant just made.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one AlertDialog among all shown dialogs: the grant must not show the picker a
        // second time.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void profileTabShowsServerDetailsAndSavesEditsWithAPickedPhoto() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        // Row 1 is the member's; a phone set here before the screen opens shows that the field is
        // filled from the server's answer.
        StubServer.rows("users").get(1).put("contact_no", "9123456780");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_position", 2)).setup().get();
        TestSupport.until(() -> TestSupport.text(main, R.id.edt_phone).equals("9123456780"));
        assertEquals("Ravi Kumar", TestSupport.text(main, R.id.edt_full_name));

        TestSupport.click(main, R.id.iv_profile);
        // Chooses the first option of the picker, which starts an ACTION_PICK for an image.
        TestSupport.chooseItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(main.getCacheDir(), "photo.jpg");
        // Writes a real 40 by 30 JPEG into the cache, so the result points at a file the app can
        // decode and upload.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the picked file's Uri back as a successful result for that pick request.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) main.findViewById(R.id.edt_full_name)).setText("Ravi K. Sharma");
        ((EditText) main.findViewById(R.id.edt_phone)).setText("9000011111");
        ((RadioButton) main.findViewById(R.id.rbFemale)).setChecked(true);
        TestSupport.click(main, R.id.edt_birth_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field shows 1986-03-07.
        picker.updateDate(1986, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1986-03-07", TestSupport.text(main, R.id.edt_birth_date));
        TestSupport.click(main, R.id.txt_update);
        TestSupport.untilToast("Profile Updated Successfully.");

        Map<String, String> row = StubServer.rows("users").get(1);
        assertEquals("Ravi K. Sharma", row.get("full_name"));
        assertEquals("9000011111", row.get("contact_no"));
        // A checked rbFemale is saved as gender 0.
        assertEquals("0", row.get("gender"));
        assertEquals("1986-03-07", row.get("dob"));
        // The app uploaded the file, and the server row now holds a URL on the stub server.
        assertTrue(row.get("image").startsWith("http://127.0.0.1:8765/uploads/"));
        try (InputStream upload = new URL(row.get("image")).openStream()) {
            // Reads the first two bytes as one big-endian number: the first byte shifted up eight
            // bits, OR the second.
            assertEquals(0xFFD8, upload.read() << 8 | upload.read()); // a JPEG, as its .jpg name and image/jpg say
        }
        // The session holds every saved field too, including the new image URL.
        SessionManager session = new SessionManager(main);
        assertEquals("Ravi K. Sharma", session.getKeyUserFullName());
        assertEquals("9000011111", session.getKeyContactNo());
        assertEquals("0", session.getKeyGender());
        assertEquals("1986-03-07", session.getKeyDob());
        assertEquals(row.get("image"), session.getKeyUserImage());
    }

    @Test
    public void profileTabRefusesEmptyOrBadFields() {
        TestSupport.login(TestSupport.MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_position", 2)).setup().get();
        EditText name = main.findViewById(R.id.edt_full_name);
        EditText phone = main.findViewById(R.id.edt_phone);
        // A single space counts as no name.
        name.setText(" ");
        TestSupport.click(main, R.id.txt_update);
        assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
        name.setText("Ravi");
        ((EditText) main.findViewById(R.id.edt_birth_date)).setText("");
        TestSupport.click(main, R.id.txt_update);
        assertEquals("Please enter date of birth.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edt_birth_date)).setText("1985-09-23");
        // A hyphen fails the format check; the six digits of 987654 pass it but fail the ten-digit
        // minimum.
        phone.setText("98765-4321");
        TestSupport.click(main, R.id.txt_update);
        assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        phone.setText("987654");
        TestSupport.click(main, R.id.txt_update);
        assertEquals("Please enter mobile number in  minimum 10 digit.", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server: the row keeps its original name.
        assertEquals("Ravi Kumar", StubServer.rows("users").get(1).get("full_name"));
    }

    @Test
    public void notificationsTabListsAndOpensTheScreenOfEachFlag() {
        TestSupport.login(TestSupport.MEMBER);
        // Creates a meeting and an event through the API first; the list below is then expected to
        // hold six notifications.
        TestSupport.post("api_create_meeting", "society_id=1&member_id=1&title=Budget&agenda=Budget+2025"
                + "&meeting_datetime=2099-01-10+10:00:00");
        TestSupport.post("addEvent", "society_id=1&member_id=1&title=Holi&description=Colours&venue=Lawn"
                + "&start_datetime=2099-03-01+10:00:00&end_datetime=2099-03-01+18:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_position", 3)).setup().get();
        assertEquals("Notifications", TestSupport.text(main, R.id.top_strip_title));
        ListView list = list(main.findViewById(R.id.viewpager), R.id.lst_notifications);
        TestSupport.until(() -> filled(list, 6));
        // Maps each flag to the screen it should open; flag 4 has no entry, so a row carrying it
        // fails the test.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(1, MeetingsActivity.class);
        screens.put(2, VotingActivity.class);
        screens.put(3, EventsActivity.class);
        screens.put(5, NoticeActivity.class);
        screens.put(6, PaymentsActivity.class);
        screens.put(7, AskPermissionVisitorList.class);
        for (int i = 0; i < 6; i++) {
            int flag = ((NotificationListMainResponse.Notification) list.getAdapter().getItem(i)).getFlag();
            list.performItemClick(null, i, i);
            // remove makes each flag count once: a repeated or unlisted flag gives null and
            // getName throws, and the empty map afterwards shows all six were seen.
            assertEquals(screens.remove(flag).getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        }
        assertTrue(screens.isEmpty());
    }

    @Test
    public void watchmanHomeShowsUpdatesAndBellOpensHisNotifications() {
        // as from a notification posted before he logged in: a watchman has no Notifications tab
        MainActivity main = main(TestSupport.WATCHMAN, new Intent().putExtra("from", "notification"));
        ListView updates = list(main.findViewById(R.id.frame_layout_main), R.id.lst_latest_updates);
        TestSupport.until(() -> filled(updates, 2));
        // A watchman's badge sits in the top bar, not in a tab; tapping the bell hides it and
        // opens NotificationListing.
        TextView badge = main.findViewById(R.id.tv_notification_badge);
        assertEquals("1", badge.getText().toString());
        TestSupport.click(main, R.id.iv_notification);
        assertEquals(View.GONE, badge.getVisibility());
        Intent next = TestSupport.nextStarted(main);
        assertEquals(NotificationListing.class.getName(), next.getComponent().getClassName());

        NotificationListing listing = Robolectric.buildActivity(NotificationListing.class, next).setup().get();
        ListView list = listing.findViewById(R.id.lst_notifications);
        TestSupport.until(() -> filled(list, 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("New notice: Night patrol", ((TextView) row.findViewById(R.id.txt_notification)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(NoticeActivity.class.getName(), TestSupport.nextStarted(listing).getComponent().getClassName());
    }

    /** Taps each drawer row, checks its highlight, opens the screen it started; returns their names ("" for none). */
    private static List<String> tapDrawerRows(MainActivity main) throws Exception {
        ListView drawer = main.findViewById(R.id.list_view_drawer);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            drawer.performItemClick(null, i, i);
            // Advances the clock, so any delayed work from the tap runs before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int j = 0; j < drawer.getAdapter().getCount(); j++) {
                // Only the tapped row is highlighted: a freshly built view for row j must be
                // selected exactly when j equals i.
                assertEquals(i == j, drawer.getAdapter().getView(j, null, drawer).findViewById(R.id.txt_drawer_item).isSelected());
            }
            Intent next = TestSupport.nextStarted(main);
            if (next != null) {
                // Builds whichever screen was started from its own intent, checking that it sets
                // up without throwing.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                assertNotNull(Robolectric.buildActivity(screen, next).setup().get());
                started.add(screen.getSimpleName());
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // With no screen started, a showing AlertDialog is the logout question, recorded
                // as logout? and dismissed so the next tap starts clean; otherwise an empty name
                // is recorded, as for the first row.
                boolean asks = dialog instanceof AlertDialog && dialog.isShowing();
                started.add(asks ? "logout?" : "");
                if (asks) {
                    dialog.dismiss();
                }
            }
        }
        return started;
    }

    /** The drawer slides as it is drawn: draws the screen while the clock runs. */
    private static void slide(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Draws onto a bitmap the size of the window, 30 frames 50 ms apart, 1.5 s of clock in
        // all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    @Test
    public void memberDrawerOpensEachScreenAndBackClosesIt() throws Exception {
        MainActivity main = main(TestSupport.MEMBER, null);
        TestSupport.click(main, R.id.iv_menu_icon);
        slide(main);
        // The drawer layout and its left panel are static fields of MainActivity.
        assertTrue(MainActivity.drawer_layout.isDrawerOpen(MainActivity.linear_layout_for_left_drawer));
        // Back with the drawer open closes it and shows no exit dialog, unlike back on the bare
        // screen.
        main.onBackPressed();
        slide(main);
        assertFalse(MainActivity.drawer_layout.isDrawerOpen(MainActivity.linear_layout_for_left_drawer));
        assertNull(ShadowDialog.getLatestDialog());

        // Pairs each member drawer row, in order, with the screen it opens, from the first row,
        // which opens nothing, to logout.
        assertEquals(Arrays.asList("", "VehicleDetailsActivity", "PaymentsActivity", "CheckInCheckOutActivity",
                "AskPermissionVisitorList", "ParkingActivity", "NoticeActivity", "EventsActivity", "MeetingsActivity",
                "VotingActivity", "ContactsActivity", "AboutUsActivity", "SettingsActivity", "logout?"), tapDrawerRows(main));
    }

    @Test
    public void watchmanDrawerOpensEachScreen() throws Exception {
        MainActivity main = main(TestSupport.WATCHMAN, null);
        // Home replaces the updates fragment: its loads must be in before it goes.
        TestSupport.settle();
        assertEquals(Arrays.asList("", "CheckInCheckOutOptionsActivity", "ParkingActivity", "SendUpdateActivity",
                "AskPermissionVisitorList", "NoticeActivity", "ContactsActivity", "AboutUsActivity", "SettingsActivity",
                "AttedanceActivity", "logout?"), tapDrawerRows(main));
        // The notification bell is still visible after all the watchman's drawer screens.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notification).getVisibility());
    }

    @Test
    public void commonTabOnAnInnerScreenOpensMainAtThatTab() {
        TestSupport.login(TestSupport.MEMBER);
        Profile1Activity inner = Robolectric.buildActivity(Profile1Activity.class,
                new Intent().putExtra("user_id", "3")).setup().get();
        TestSupport.click(inner, R.id.ll_common_tab_search);
        Intent next = TestSupport.nextStarted(inner);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The search entry of the common bar passes tab_position 1, and main selects both the page
        // and the tab and sets the title to match.
        assertEquals(1, next.getIntExtra("tab_position", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("Search Profile", TestSupport.text(main, R.id.top_strip_title));
    }

    @Test
    public void backAsksBeforeExitCancelStaysOkCloses() {
        MainActivity main = main(TestSupport.MEMBER, null);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog uses the app's own layout, so its message and buttons are found by app
        // ids.
        assertEquals("Are you sure you want to exit ?", ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
        dialog.findViewById(R.id.txt_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_ok).performClick();
        // Ok finishes main, whereas cancel only dismissed the dialog.
        assertTrue(main.isFinishing());
    }
}
