/*
 * Runs the launch screen under Robolectric and follows where it sends the user, depending on what
 * TestSupport.login stored beforehand. Each test builds an activity and advances the main looper's
 * clock by Constants.SPLASH_TIMEOUT. It then takes the intent the splash started and, where
 * needed, builds the next screen from that same intent to check its views. Constants.ROLE_SELECTED
 * is static shared state that the splash sets and the tests read back.
 */
package com.wellero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds and sets up the splash, then advances the paused main looper by exactly the splash
     * timeout, so the delayed step that picks the next screen has run before the activity is
     * returned.
     */
    private FirstScreenActivity launch() {
        ActivityController<FirstScreenActivity> c = Robolectric.buildActivity(FirstScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIMEOUT));
        return c.get();
    }

    @Test
    public void withoutLoginSplashOpensStartScreenThenLogin() {
        FirstScreenActivity splash = launch();
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(StartScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the next screen from the captured intent, rather than a fresh one, hands it
        // whatever extras the previous screen put in.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class, next).setup().get();
        TestSupport.click(start, R.id.txt_rounded_box_blue);
        Intent login = TestSupport.nextStarted(start);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull(loginActivity.findViewById(R.id.edt_email));
        assertNotNull(loginActivity.findViewById(R.id.edt_password));

        // A second splash, not yet past its timeout, shows that tapping txt_login opens login
        // straight away.
        ActivityController<FirstScreenActivity> c = Robolectric.buildActivity(FirstScreenActivity.class).setup();
        TestSupport.click(c.get(), R.id.txt_login);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(c.get()).getComponent().getClassName());
        // login covers the splash: its timeout opens nothing over login, and runs again on the way back
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIMEOUT));
        // A null from nextStarted means nothing was started while the splash was stopped.
        assertNull(TestSupport.nextStarted(c.get()));
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIMEOUT));
        assertEquals(StartScreenActivity.class.getName(), TestSupport.nextStarted(c.get()).getComponent().getClassName());
    }

    @Test
    public void storedMemberLoginOpensMainWithTabsAndDrawer() {
        TestSupport.login(TestSupport.MEMBER);
        // Reset first, so the later assertion proves the splash itself set the role and not an
        // earlier test.
        Constants.ROLE_SELECTED = 0;
        Intent next = TestSupport.nextStarted(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.ROLE_REGULAR_USER, Constants.ROLE_SELECTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A member gets four tabs and a drawer with at least one row.
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertTrue(((android.widget.ListView) main.findViewById(R.id.list_view_drawer)).getAdapter().getCount() > 0);
    }

    @Test
    public void storedWatchmanLoginOpensWatchmanHome() {
        TestSupport.login(TestSupport.WATCHMAN);
        Intent next = TestSupport.nextStarted(launch());
        assertEquals(Constants.ROLE_WATCHMEN_USER, Constants.ROLE_SELECTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notification).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_layout_main).getVisibility());
    }
}
