package com.wellero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.LoginMainResponse;
import com.wellero.server.StubServer;
import com.wellero.utils.Constants;
import com.wellero.utils.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import retrofit.RestAdapter;

/** Shared steps of the tests: the stub server, a logged-in session, waiting for the server's answer. */
public final class TestSupport {
    public static final String ADMIN = "admin@example.com", MEMBER = "member@example.com",
            MEMBER2 = "neha@example.com", WATCHMAN = "watchman@example.com";

    private TestSupport() {
    }

    /** Starts the stub server once, and brings its state back to the seed for each test. */
    public static void startServer() {
        StubServer.start(8765);
        StubServer.reset();
        countRequests();
    }

    private static final AtomicInteger inFlight = new AtomicInteger();

    /**
     * Runs the main looper until every request sent so far has been answered and its callback run,
     * so that no answer reaches a screen that a later step takes away.
     */
    public static void settle() {
        until(() -> inFlight.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the requests in flight by wrapping the executor that Retrofit sends them on. */
    private static void countRequests() {
        try {
            Object handler = Proxy.getInvocationHandler(APIHandler.getApiService());
            Field outer = handler.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object adapter = outer.get(handler);
            Field http = RestAdapter.class.getDeclaredField("httpExecutor");
            http.setAccessible(true);
            Executor sends = (Executor) http.get(adapter);
            if (!(sends instanceof Counting)) {
                http.set(adapter, (Counting) task -> {
                    inFlight.incrementAndGet();
                    sends.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            inFlight.decrementAndGet();
                        }
                    });
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private interface Counting extends Executor {
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in against the stub server and stores the session as LoginActivity does. */
    public static SessionManager login(String username) {
        startServer();
        LoginMainResponse response = new Gson().fromJson(post("api_login",
                "username=" + enc(username) + "&password=" + password(username) + "&device_id=&os_flag=0"),
                LoginMainResponse.class);
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        session.createSession(response.getDetails(), response.getSociety_id(), String.valueOf(response.getFlag()));
        Constants.ROLE_SELECTED = response.getFlag() == 2 ? Constants.ROLE_WATCHMEN_USER : Constants.ROLE_REGULAR_USER;
        return session;
    }

    public static String password(String username) {
        return username.equals(ADMIN) ? "admin123" : username.equals(WATCHMAN) ? "watchman123" : "member123";
    }

    /** Posts form fields straight to the stub server, for reading what it now holds. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                char[] buf = new char[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    sb.append(buf, 0, n);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
