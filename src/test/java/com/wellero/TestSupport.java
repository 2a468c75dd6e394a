package com.wellero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.wellero.activities.MainActivity;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.LoginMainResponse;
import com.wellero.server.StubServer;
import com.wellero.utils.Constants;
import com.wellero.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import retrofit.RestAdapter;
import retrofit.client.Client;

/** Shared steps of the tests: the stub server, a logged-in session, waiting for the server's answer. */
public final class TestSupport {
    public static final String ADMIN = "admin@example.com", MEMBER = "member@example.com",
            MEMBER2 = "neha@example.com", WATCHMAN = "watchman@example.com";

    private TestSupport() {
    }

    /**
     * Starts the stub server once, and brings its state back to the seed for each test. Also creates
     * the manifest's PicassoProvider, which Robolectric creates only when asked and Picasso.get() needs.
     */
    public static void startServer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        StubServer.start(8765);
        StubServer.reset();
        failing = null;
        countRequests();
    }

    private static volatile String failing;

    /** Makes each request to that API method (all requests for "") fail as a lost network does, until the next startServer. */
    public static void failRequests(String method) {
        failing = method;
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
                Field clients = RestAdapter.class.getDeclaredField("clientProvider");
                clients.setAccessible(true);
                Client.Provider real = (Client.Provider) clients.get(adapter);
                clients.set(adapter, (Client.Provider) () -> request -> {
                    if (failing != null && request.getUrl().contains("/" + failing)) {
                        throw new IOException("network is down");
                    }
                    return real.get().execute(request);
                });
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
        return switchTo(username);
    }

    /** Logs in like login, but keeps what the server holds now. */
    public static SessionManager switchTo(String username) {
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

    /** The stub server's row of that user. */
    public static Map<String, String> serverUser(String username) {
        return StubServer.rows("users").stream().filter(u -> u.get("username").equals(username)).findFirst().get();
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

    /** Opens MainActivity as the logged-in user and taps that row of the drawer; returns the screen it starts. */
    public static Intent fromDrawer(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.list_view_drawer);
        drawer.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return nextStarted(main);
    }

    /** Taps that item of the list dialog that the screen shows, once it shows. */
    public static void chooseItem(int item) {
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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
