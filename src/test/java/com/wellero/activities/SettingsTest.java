/*
 * Checks the settings screen for a logged-in member: the sectioned list and its notification
 * switch, password change, helpdesk suggestion, the web pages, the rating link and the society
 * contacts. setUp logs in before every test. open() taps a list position and returns the intent
 * that the tap started, which the tests pass on to start() to build the next screen. Results are
 * checked both on screen and in the stub server's tables, read through StubServer.rows.
 */
package com.wellero.activities;

import static com.wellero.TestSupport.fromDrawer;
import static com.wellero.TestSupport.start;
import static com.wellero.TestSupport.text;
import static com.wellero.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;
import com.wellero.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestSupport.login(TestSupport.MEMBER);
    }

    private static SettingsActivity settings() {
        // Built with no intent, for tests that only need the list and not the way in from the
        // drawer.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the settings row at this position of the list (section headers count). */
    private static Intent open(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.pinnedListView);
        // A fresh row view is made for the position and passed as the clicked view, so the tap
        // does not depend on that row being laid out. The position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Whatever the tap started, or null when nothing was started, which the rating test
        // expects while no store app resolves.
        return TestSupport.nextStarted(settings);
    }

    private static Map<String, String> member() {
        // Index 1 of the users table. The notification test reads this row's flag after toggling,
        // treating it as the logged-in member's row.
        return StubServer.rows("users").get(1);
    }

    @Test
    public void settingsShowSectionsAndNotificationSwitchChangesTheSetting() {
        SettingsActivity settings = start(SettingsActivity.class, fromDrawer(12));
        ListView list = settings.findViewById(R.id.pinnedListView);
        // Titles and icons line up by position. A 0 icon marks a section header (positions 0 and
        // 2), whose icon and switch are skipped.
        String[] titles = {"Preferences", "Notifications", "About", "Change Password", "Rate on Play Store", "Helpdesk",
                "Terms & Conditions", "Privacy Policy"};
        int[] icons = {0, R.drawable.icn_noti_setting, 0, R.drawable.icn_change_pass_setting, R.drawable.icn_rate_setting,
                R.drawable.icn_help_desk_setting, R.drawable.icn_term_setting, R.drawable.icn_privacy_setting};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.text1));
            if (icons[i] != 0) {
                assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_icon_item)).getDrawable()).getCreatedFromResId());
                // Only Notifications, at position 1, shows a switch; every other non-header row
                // hides it.
                assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.switch_permission).getVisibility());
            }
        }

        // The laid-out child is used here rather than a fresh view, because the click must reach
        // the switch the screen itself holds.
        View notifications = list.getChildAt(1);
        SwitchCompat toggle = notifications.findViewById(R.id.switch_permission);
        assertTrue(toggle.isChecked());
        assertEquals("On", text(notifications, R.id.tvOnOff));
        toggle.performClick();
        TestSupport.until(() -> "Off".equals(text(notifications, R.id.tvOnOff)));
        // The off state must reach both the local session and the member's row on the server as
        // "0".
        assertEquals("0", new SessionManager(settings).getKeyNotificationSettingFlag());
        assertEquals("0", member().get("notification_flag"));
    }

    @Test
    public void changePasswordChecksOldPasswordOnServer() {
        // Positions count the two headers: Preferences 0, Notifications 1, About 2, Change
        // Password 3.
        ChangePasswordActivity screen = start(ChangePasswordActivity.class, open(settings(), 3));
        type(screen, R.id.edt_old_password, "wrong");
        type(screen, R.id.edt_new_password, "secret99");
        type(screen, R.id.edt_confirm_password, "secret99");
        TestSupport.click(screen, R.id.txt_change_password);
        TestSupport.untilToast("Old password is incorrect.");
        // After failRequests, the same click must show the server_error toast. startServer is
        // called before the correct old password is tried.
        TestSupport.failRequests("api_change_password");
        TestSupport.click(screen, R.id.txt_change_password);
        TestSupport.untilToast(screen.getString(R.string.server_error));
        TestSupport.startServer();

        type(screen, R.id.edt_old_password, "member123");
        TestSupport.click(screen, R.id.txt_change_password);
        TestSupport.untilToast("Password changed successfully.");
        assertTrue(screen.isFinishing());
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
        // Logging in through the stub's login endpoint shows which password is now stored: the new
        // one answers status 1, the old one status 0.
        assertTrue(TestSupport.post("api_login", "username=member%40example.com&password=secret99").contains("\"status\":\"1\""));
        assertTrue(TestSupport.post("api_login", "username=member%40example.com&password=member123").contains("\"status\":\"0\""));
    }

    @Test
    public void changePasswordRefusesEmptyAndMismatchedFieldsWithoutSending() {
        // No drawer intent is needed, since every case here stops at a field check.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each click adds one more field, so each toast names the first field still missing. The
        // last case fails because confirm differs from the new password by one character.
        TestSupport.click(screen, R.id.txt_change_password);
        assertEquals("Please enter old password.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_old_password, "member123");
        TestSupport.click(screen, R.id.txt_change_password);
        assertEquals("Please enter new password.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_new_password, "secret99");
        TestSupport.click(screen, R.id.txt_change_password);
        assertEquals("Please confirm password.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_confirm_password, "secret98");
        TestSupport.click(screen, R.id.txt_change_password);
        assertEquals("Password don't match.", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at all during these refusals.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void helpDeskRefusesEmptySuggestionAndSendsOne() {
        HelpDeskActivity screen = start(HelpDeskActivity.class, open(settings(), 5));
        TestSupport.click(screen, R.id.txt_submit);
        assertEquals("Please enter suggestion.", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_suggestion, "Please fix the gate light.");
        TestSupport.click(screen, R.id.txt_submit);
        TestSupport.untilToast("Thank you for your suggestion.");
        // Index 0 of the suggestions table holds the sent text with society id 1, member id 2 and
        // user type flag 1.
        Map<String, String> kept = StubServer.rows("suggestions").get(0);
        assertEquals("Please fix the gate light.", kept.get("suggestion"));
        assertEquals("1", kept.get("society_id"));
        assertEquals("2", kept.get("member_id"));
        assertEquals("1", kept.get("user_type_flag"));
        // On success the screen finishes and starts the settings screen again.
        assertTrue(screen.isFinishing());
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aboutTermsAndPrivacyOpenTheirPages() {
        SettingsActivity settings = settings();
        // About comes from drawer entry 11, the other two from settings positions 6 and 7. All
        // three are shown by AboutUsActivity with their own title and loaded URL.
        Intent[] intents = {fromDrawer(11), open(settings, 6), open(settings, 7)};
        String[][] pages = {{"About Us", "http://about.example"},
                {"Terms & Conditions", "http://company.example/terms-conditions/"},
                {"Privacy Policy", "http://company.example/privacy-policy/"}};
        for (int i = 0; i < pages.length; i++) {
            AboutUsActivity page = start(AboutUsActivity.class, intents[i]);
            assertEquals(pages[i][0], TestSupport.text(page, R.id.top_strip_title));
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.webview_about_us)).getLastLoadedUrl());
        }
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        SettingsActivity settings = settings();
        // With activity checking on, Robolectric refuses to start an intent that nothing resolves.
        // The first tap therefore starts nothing, and the screen must toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open(settings, 4));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // The view intent that the tap is expected to build.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wellero"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a store activity for this view intent lets the second tap resolve. The
        // started intent must carry the same action and market URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        Intent started = open(settings, 4);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void contactsListTheSocietyContacts() {
        ContactsActivity screen = start(ContactsActivity.class, fromDrawer(10));
        ListView list = screen.findViewById(R.id.lst_contacts);
        TestSupport.until(() -> list.getAdapter() != null);
        // Three contacts. The first has every field filled; the second has its landline view gone.
        assertEquals(3, list.getAdapter().getCount());
        View office = list.getAdapter().getView(0, null, list);
        assertEquals("Society Office", text(office, R.id.txt_name));
        assertEquals("Secretary", text(office, R.id.txt_designation));
        assertEquals("020-2555 0101", text(office, R.id.txt_number));
        assertEquals("9876500100", text(office, R.id.txt_number_1));
        assertEquals("office@example.com", text(office, R.id.txt_mail));
        View electrician = list.getAdapter().getView(1, null, list);
        assertEquals("Vijay Patil", text(electrician, R.id.txt_name));
        assertEquals(View.GONE, electrician.findViewById(R.id.txt_number).getVisibility());
    }
}
