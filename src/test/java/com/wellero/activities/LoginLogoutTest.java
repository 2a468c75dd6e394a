/*
 * Exercises login, forgotten password and logout against the stub server that setUp starts before
 * every test. The login helper types into the email and password fields and taps txt_login. Tests
 * then wait for the screen to finish, read the intent it started, and check what was stored
 * through SessionManager and on the server's user row. Validation and server messages arrive as
 * toasts, so most checks compare ShadowToast text.
 */
package com.wellero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.utils.Constants;
import com.wellero.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Returns the same screen it was given, so calls can chain and repeated attempts can run on
     * one activity.
     */
    private static LoginActivity login(LoginActivity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.edt_email)).setText(username);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        TestSupport.click(screen, R.id.txt_login);
        return screen;
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static SessionManager session() {
        // Built anew for each check, over the same application context the activities run in.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void memberAndWatchmanLogInAndMainScreenReplacesLogin() {
        for (String username : new String[]{TestSupport.WATCHMAN, TestSupport.MEMBER}) {
            // Reset on every pass, so the watchman's role cannot satisfy the member's assertion
            // that follows.
            Constants.ROLE_SELECTED = 0;
            LoginActivity screen = login(loginScreen(), username, TestSupport.password(username));
            TestSupport.until(screen::isFinishing);
            Intent next = TestSupport.nextStarted(screen);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Tests the single bit with a mask; with FLAG_ACTIVITY_CLEAR_TASK the task holding
            // login is cleared when main starts, so back cannot return to it.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            int role = username.equals(TestSupport.WATCHMAN) ? Constants.ROLE_WATCHMEN_USER : Constants.ROLE_REGULAR_USER;
            assertEquals(role, Constants.ROLE_SELECTED);
            assertTrue(session().isLoggedin());
            assertEquals(username, session().getKeyUserName());
            // The user flag is kept as the role number in text, for example String.valueOf of the
            // watchman role, and both users belong to society 1.
            assertEquals(String.valueOf(role), session().getKeyUserFlag());
            assertEquals("1", session().getKeyUserSocietyId());
        }
    }

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordShowsServerMessage() {
        // With both fields empty the email check comes first, so only its message shows; the
        // password check is reached once an email is filled in.
        LoginActivity screen = login(loginScreen(), "", "");
        assertEquals("Please enter email.", ShadowToast.getTextOfLatestToast());
        login(screen, TestSupport.MEMBER, "");
        assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
        // the progress dialog only shows when a request goes out
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server; its refusal text shows as a toast while the
        // screen stays open and no session is stored.
        login(screen, TestSupport.MEMBER, "wrong-password");
        TestSupport.untilToast("Invalid username or password.");
        assertFalse(screen.isFinishing());
        assertFalse(session().isLoggedin());
    }

    @Test
    public void deviceTokenIsStoredAndSentAtLogin() {
        LoginActivity screen = loginScreen();
        // Read after the login screen is built, when it has already saved this token under fcm_id
        // in the separate fcm preferences; login then sends it as the user's device_id.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new SessionManager(RuntimeEnvironment.getApplication(), "fcm").retrieveValuefromStringKeyFCM("fcm_id"));

        login(screen, TestSupport.MEMBER, "member123");
        TestSupport.until(screen::isFinishing);
        assertEquals(token, TestSupport.serverUser(TestSupport.MEMBER).get("device_id"));
    }

    @Test
    public void forgotPasswordRefusesUnknownAddressAndReturnsToLoginForKnownOne() {
        LoginActivity screen = loginScreen();
        TestSupport.click(screen, R.id.txt_forgot_password);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                TestSupport.nextStarted(screen)).setup().get();
        EditText email = forgot.findViewById(R.id.edt_email);

        TestSupport.click(forgot, R.id.txt_submit);
        assertEquals("Please enter email.", ShadowToast.getTextOfLatestToast());
        // An address the server does not know gets its message and the screen stays open; a known
        // one closes it and opens login.
        email.setText("nobody@example.com");
        TestSupport.click(forgot, R.id.txt_submit);
        TestSupport.untilToast("This email address is not registered.");
        assertFalse(forgot.isFinishing());

        email.setText(TestSupport.MEMBER);
        TestSupport.click(forgot, R.id.txt_submit);
        TestSupport.untilToast("Password reset instructions have been sent to member@example.com.");
        assertTrue(forgot.isFinishing());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(forgot).getComponent().getClassName());
    }

    @Test
    public void logoutFromDrawerClearsSessionAndDeviceId() {
        LoginActivity screen = login(loginScreen(), TestSupport.MEMBER, "member123");
        TestSupport.until(screen::isFinishing);
        // Login must first have put a device id on the server, or the empty value checked after
        // logout would prove nothing.
        assertFalse(TestSupport.serverUser(TestSupport.MEMBER).get("device_id").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted(screen)).setup().get();

        ListView drawer = main.findViewById(R.id.list_view_drawer);
        // Row 13 is the member drawer's last row, the one that asks before logging out; the click
        // gets a real row view built by the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(13, null, drawer), 13, 13);
        // Advancing the looper lets delayed handling of the tap run and show the confirmation
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(230));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Logout ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.until(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        assertFalse(session().isLoggedin());
        assertEquals("", TestSupport.serverUser(TestSupport.MEMBER).get("device_id"));
    }
}
