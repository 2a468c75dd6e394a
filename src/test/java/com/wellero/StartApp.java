/*
 * Drives the app's startup under Robolectric and saves an image of where it lands. The launcher
 * activity is set up and the main looper is advanced past the splash delay so the next activity
 * can be built; if wellero.user is set, a fresh login screen is filled in and tapped. The main
 * looper then runs for a while so server answers reach the screen, and the window is drawn into a
 * PNG under target.
 */
package com.wellero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.wellero.activities.FirstScreenActivity;
import com.wellero.activities.LoginActivity;
import com.wellero.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher activity against the running stub server and saves a PNG of the screen it reaches
 * (README: "Start"). With -Dwellero.user and -Dwellero.password it logs in through the login screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        // idleFor advances the looper clock, so messages posted with the splash delay run without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIMEOUT));
        screen = Robolectric.buildActivity(activityOf(shadowOf(screen).getNextStartedActivity()),
                shadowOf(screen).getNextStartedActivity()).setup().get();
        String user = System.getProperty("wellero.user");
        if (user != null) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edt_email)).setText(user);
            ((EditText) login.findViewById(R.id.edt_password)).setText(System.getProperty("wellero.password", ""));
            login.findViewById(R.id.txt_login).performClick();
            Activity from = login;
            // Waits until login either starts another activity or finishes; when it starts
            // nothing, the login screen itself is the one saved.
            TestSupport.until(() -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing());
            Intent next = shadowOf(login).getNextStartedActivity();
            screen = next == null ? login : Robolectric.buildActivity(activityOf(next), next).setup().get();
        }
        // Real time, not looper time: answers arrive on other threads, so the loop keeps idling
        // the main looper for three seconds to run the callbacks they post.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // Native graphics mode makes this draw real pixels; the decor view's size comes from the
        // layout done by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath() + " of " + screen.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // Turns an explicit intent's target class name into a class Robolectric can build.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
