/*
 * Drives the watchman's check-in and check-out screens, the member's visitor log and the
 * attendance screen, with the stub server started before each test. Photos go through a fake
 * camera. installCamera makes the capture intent resolve and registers MediaScanner under the
 * media store authority. takePhoto then takes the capture intent the screen started, writes a JPEG
 * at its output path and returns OK. showsPhoto tells a decoded photo from a resource image, and
 * tapAndConfirm answers the confirmation dialog a tapped row raises. Server-side results are read
 * from the stub's tables, often through last() from the notices test.
 */
package com.wellero.activities;

import static com.wellero.TestSupport.chooseItem;
import static com.wellero.TestSupport.fromDrawer;
import static com.wellero.TestSupport.start;
import static com.wellero.TestSupport.switchTo;
import static com.wellero.TestSupport.type;
import static com.wellero.activities.NoticesPermissionsTest.last;
import static com.wellero.activities.NoticesPermissionsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

/** The watchman's check-in and check-out, the member's visitor log and the attendance screen. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsWorkersTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** A camera app on the device, so that ACTION_IMAGE_CAPTURE resolves. */
    static void installCamera() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Makes ACTION_IMAGE_CAPTURE resolve to this made-up camera activity.
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The camera feature is declared too, besides the capture intent resolving.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Installed under MediaStore.AUTHORITY, so calls to the media store reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The media scanner that starting a capture with a file URI asks (Android 10+, target SDK below 30); it answers with the file's own URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * The arg is taken as a file path and answered with that file's URI under EXTRA_STREAM;
         * method and extras are not read.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returning true lets the provider load; the other operations keep nothing and answer null
         * or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** Acts as the camera app for the latest capture the activity asked for: writes a JPEG where asked and returns OK. */
    private static File takePhoto(Activity activity) throws Exception {
        // Consumes the latest started intent, which must be the capture. A later nextStarted
        // therefore sees what was started before it.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output extra is used as a file URI: its path is where the JPEG is written and the
        // file that is returned.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 320 by 240 frame, wider than tall, which the upright-photo test relies on.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The result intent is empty; the photo exists only at the output path.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        return new File(out.getPath());
    }

    /** The screen is recreated while the camera app is in front; the photo comes back to the new one. */
    private static boolean photoAfterRecreate(ActivityController<? extends Activity> screen) throws Exception {
        // Recreating replaces the activity with a new instance. The capture is answered through
        // that instance, whose image view must then show the photo.
        screen.recreate();
        takePhoto(screen.get());
        return showsPhoto(screen.get().findViewById(R.id.iv_select_image));
    }

    private static boolean showsPhoto(ImageView view) {
        Drawable d = view.getDrawable();
        // A drawable made from a resource has a positive resource id. A decoded photo has none,
        // giving 0 or less.
        return d != null && shadowOf(d).getCreatedFromResId() <= 0;
    }

    /** Taps the row and answers "yes" to the app's question. */
    private static void tapAndConfirm(ListView list, int row) {
        list.performItemClick(null, row, row);
        // Running the main looper lets the dialog raised by the click appear before it is fetched
        // as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void checkInOptionsOpenTheFormsAndCheckOut() {
        TestSupport.login(TestSupport.WATCHMAN);
        CheckInCheckOutOptionsActivity options = start(CheckInCheckOutOptionsActivity.class, fromDrawer(1));
        TestSupport.click(options, R.id.ll_checkin_root);
        // Chooser item 0 opens the visitor form and item 1 the society worker form. Check-out
        // opens its form with no chooser.
        chooseItem(0);
        assertEquals(CheckInFormActivity.class.getName(), TestSupport.nextStarted(options).getComponent().getClassName());
        TestSupport.click(options, R.id.ll_checkin_root);
        chooseItem(1);
        assertEquals(CheckInSocietyWorkerActivity.class.getName(), TestSupport.nextStarted(options).getComponent().getClassName());
        TestSupport.click(options, R.id.ll_checkout_root);
        assertEquals(CheckOutFormActivity.class.getName(), TestSupport.nextStarted(options).getComponent().getClassName());
    }

    @Test
    public void visitorCheckInWithPhotoAfterTheFormsChecks() throws Exception {
        TestSupport.login(TestSupport.WATCHMAN);
        installCamera();
        CheckInFormActivity form = Robolectric.buildActivity(CheckInFormActivity.class).setup().get();
        type(form, R.id.edt_fullname, "Arjun Nair");
        TestSupport.click(form, R.id.txt_submit);
        // With only a name entered, the photo is the first thing asked for.
        assertEquals("Please Select Visitor's Image.", ShadowToast.getTextOfLatestToast());

        TestSupport.click(form, R.id.iv_select_image);
        chooseItem(0);
        takePhoto(form);
        assertTrue(showsPhoto(form.findViewById(R.id.iv_select_image)));
        type(form, R.id.edt_email, "arjun@example.com");
        type(form, R.id.edt_contact_no, "98765");
        TestSupport.click(form, R.id.txt_submit);
        // Five digits are below the minimum of ten. The expected toast, double space included,
        // must match exactly.
        assertEquals("Please enter mobile number in  minimum 10 digit.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_contact_no, "9876500300");
        // Tapping the flat field before a block is chosen only toasts.
        TestSupport.click(form, R.id.edt_select_flate);
        assertEquals("Please select block first", ShadowToast.getTextOfLatestToast());
        TestSupport.click(form, R.id.txt_submit);
        assertEquals("Please select block.", ShadowToast.getTextOfLatestToast());

        TestSupport.click(form, R.id.edt_select_block);
        // Block item 0 shows "A"; flat item 1 of that block shows "A-102".
        chooseItem(0);
        assertEquals("A", TestSupport.text(form, R.id.edt_select_block));
        TestSupport.click(form, R.id.edt_select_flate);
        chooseItem(1);
        assertEquals("A-102", TestSupport.text(form, R.id.edt_select_flate));
        TestSupport.click(form, R.id.txt_submit);
        assertEquals("Please enter reason.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_reason, "Parcel delivery");
        TestSupport.click(form, R.id.txt_submit);
        TestSupport.untilToast("Visitor checked in successfully.");
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(form).getComponent().getClassName());

        // The stored visit holds block id 1, flat id 2, the watchman's security id 4, and an empty
        // check-out time.
        Map<String, String> v = last("visits");
        assertEquals(Arrays.asList("Arjun Nair", "arjun@example.com", "9876500300", "1", "2", "Parcel delivery", "4", ""),
                Arrays.asList(v.get("name"), v.get("email"), v.get("contact_no"), v.get("block_id"), v.get("flat_id"),
                        v.get("reason"), v.get("security_id"), v.get("checkOutDatetime")));
        // A positive content length at the stored image URL shows the photo was uploaded and is
        // served.
        assertTrue(new URL(v.get("image")).openConnection().getContentLength() > 0);

        // the member of that flat sees the visitor in the visitor log, with the photo
        switchTo(TestSupport.MEMBER);
        CheckInCheckOutActivity log = Robolectric.buildActivity(CheckInCheckOutActivity.class).setup().get();
        ListView list = log.findViewById(R.id.lst_check_in_check_out);
        assertEquals("Arjun Nair", rows(list, R.id.txt_visitor).get(0));
        // Measuring and laying out at 480 by 800 makes the list create row views, whose image view
        // can then be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ImageView photo = list.getChildAt(0).findViewById(R.id.ivProfile);
        // The row's photo arrives after the row exists, so its state is waited on, not read once.
        TestSupport.until(() -> showsPhoto(photo));
    }

    @Test
    public void societyWorkerCheckIn() {
        TestSupport.login(TestSupport.WATCHMAN);
        CheckInSocietyWorkerActivity workers = Robolectric.buildActivity(CheckInSocietyWorkerActivity.class).setup().get();
        ListView list = workers.findViewById(R.id.listview);
        assertEquals(Arrays.asList("Sunita Pawar", "Raju Shinde", "Kamal Das"), rows(list, R.id.txt_user_name));
        // The first worker is already in, so confirming only toasts and the screen stays. The
        // second check-in succeeds and the screen finishes.
        tapAndConfirm(list, 0);
        TestSupport.untilToast("Sunita Pawar is already checked in.");
        assertFalse(workers.isFinishing());
        tapAndConfirm(list, 1);
        TestSupport.untilToast("Raju Shinde checked in successfully.");
        assertTrue(workers.isFinishing());
        Map<String, String> visit = last("worker_visits");
        // Worker id 2 belongs to the second row tapped, security id 4 is the watchman, and the
        // check-out time is still empty.
        assertEquals(Arrays.asList("2", "4", ""), Arrays.asList(visit.get("worker_id"), visit.get("security_id"), visit.get("checkOutDatetime")));
    }

    @Test
    public void checkOutRowsReusedForVisitorsWithoutPhotoGetNoEarlierPhoto() throws Exception {
        TestSupport.login(TestSupport.WATCHMAN);
        // Port 0 picks a free port, on loopback with a backlog of 1. Nothing answers until accept
        // below, so photo requests wait until then.
        try (ServerSocket photoHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + photoHost.getLocalPort() + "/visitor.jpg";
            // a first screen of visitors with a photo, then visitors without, and a last one with it
            for (int i = 0; i < 17; i++) {
                // Seventeen visitors. The form-encoded photo URL goes to visitors 0 to 5 and 16,
                // and an empty image to the ten between. All use the same block, flat and reason.
                TestSupport.post("api_check_in_visitor", "society_id=1&security_id=4&block_id=1&flat_id=1&reason=Visit&name=Visitor+" + i
                        + "&image=" + (i < 6 || i == 16 ? TestSupport.enc(url) : ""));
            }
            CheckOutFormActivity out = Robolectric.buildActivity(CheckOutFormActivity.class).setup().get();
            ListView list = out.findViewById(R.id.listview);
            TestSupport.settle();
            // Scrolling to the end makes the rows that first showed visitors with a photo show
            // later visitors.
            VehiclesParkingTest.scrollToEnd(list);
            // the photo host answers only now, once the rows that asked for the photo show other visitors
            try (Socket s = photoHost.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads up to the blank line that ends the request headers before replying.
                while (!request.readLine().isEmpty()) { }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
                // A complete HTTP/1.1 reply, with length and Connection: close, carrying a 64 by
                // 64 JPEG. Only this one connection is accepted.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                jpeg.writeTo(s.getOutputStream());
            }
            TestSupport.until(() -> {
                // Each poll runs the main looper 250 ms of simulated time, so image work posted to
                // it can finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return showsPhoto(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_profile_pic));
            });
            // The last visible row is visitor 16, now showing its photo.
            assertEquals("Visitor 16", TestSupport.text(list.getChildAt(list.getChildCount() - 1), R.id.txt_user_name));
            // No row above it may show a photo, so a late answer to an earlier row's request must
            // not land in a reused row.
            for (int i = 0; i < list.getChildCount() - 1; i++) {
                assertFalse(showsPhoto(list.getChildAt(i).findViewById(R.id.iv_profile_pic)));
            }
        }
    }

    @Test
    public void checkOutVisitorAndWorkerLeavesTheLists() {
        TestSupport.login(TestSupport.WATCHMAN);
        CheckOutFormActivity out = Robolectric.buildActivity(CheckOutFormActivity.class).setup().get();
        ListView list = out.findViewById(R.id.listview);
        // One visitor is checked in. The worker tab turns the same list view into the one
        // checked-in worker.
        assertEquals(Collections.singletonList("Sameer Khan"), rows(list, R.id.txt_user_name));
        TestSupport.click(out, R.id.ll_worker_tab);
        TestSupport.until(() -> rows(list, R.id.txt_user_name).equals(Collections.singletonList("Sunita Pawar")));
        tapAndConfirm(list, 0);
        TestSupport.untilToast("Worker checked out successfully.");
        assertTrue(out.isFinishing());
        // The first worker visit now has a check-out time.
        assertFalse(StubServer.rows("worker_visits").get(0).get("checkOutDatetime").isEmpty());

        // no worker is left: the worker tab is empty, not the visitors' rows
        CheckOutFormActivity again = Robolectric.buildActivity(CheckOutFormActivity.class).setup().get();
        // A new screen loads after the worker has left.
        ListView list2 = again.findViewById(R.id.listview);
        // The new screen's visitor list must be loaded before switching tabs.
        TestSupport.until(() -> list2.getAdapter() != null);
        TestSupport.click(again, R.id.ll_worker_tab);
        TestSupport.untilToast("No workers are checked in.");
        assertEquals(0, list2.getAdapter().getCount());
        TestSupport.click(again, R.id.ll_visitor_tab);
        // Back on the visitor tab the one visitor reloads and is checked out, filling visits row
        // 1's check-out time.
        TestSupport.until(() -> list2.getAdapter().getCount() == 1);
        tapAndConfirm(list2, 0);
        TestSupport.untilToast("Visitor checked out successfully.");
        assertFalse(StubServer.rows("visits").get(1).get("checkOutDatetime").isEmpty());
        // A third screen finds no visitor left and says so while loading.
        Robolectric.buildActivity(CheckOutFormActivity.class).setup();
        TestSupport.untilToast("No visitors are checked in.");
    }

    @Test
    public void checkOutWorkerTabAfterAFailedLoadAndAResume() {
        TestSupport.login(TestSupport.WATCHMAN);
        ActivityController<CheckOutFormActivity> screen = Robolectric.buildActivity(CheckOutFormActivity.class).setup();
        CheckOutFormActivity out = screen.get();
        ListView list = out.findViewById(R.id.listview);
        // The visitor row is loaded first, so the worker tab's failure comes after the visitor
        // list was filled.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // With the worker list request failing, the tab must show the server error toast.
        TestSupport.failRequests("api_worker_checkoutlist");
        TestSupport.click(out, R.id.ll_worker_tab);
        TestSupport.untilToast(out.getString(R.string.server_error));
        assertEquals(0, list.getAdapter().getCount()); // not the visitor row under the worker tab

        // Once the stub answers again, a pause and resume must leave the worker tab clickable
        // after the failed load.
        TestSupport.startServer();
        screen.pause().resume();
        TestSupport.settle();
        assertTrue(out.findViewById(R.id.ll_worker_tab).isClickable());
    }

    @Test
    public void visitorPhotoIsSentUprightAndAnUnreadableOneIsRefused() throws Exception {
        TestSupport.login(TestSupport.WATCHMAN);
        installCamera();
        CheckInFormActivity form = Robolectric.buildActivity(CheckInFormActivity.class).setup().get();
        type(form, R.id.edt_fullname, "Arjun Nair");
        type(form, R.id.edt_contact_no, "9876500300");
        type(form, R.id.edt_reason, "Parcel delivery");
        TestSupport.click(form, R.id.edt_select_block);
        chooseItem(0);
        TestSupport.click(form, R.id.edt_select_flate);
        chooseItem(1);
        TestSupport.click(form, R.id.iv_select_image);
        chooseItem(0);
        // the camera stores the 320x240 frame of an upright phone with the tag that turns it a quarter
        ExifInterface exif = new ExifInterface(takePhoto(form).getPath());
        // The orientation tag for a 90-degree turn is written into the captured file before
        // submitting.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        TestSupport.click(form, R.id.txt_submit);
        TestSupport.untilToast("Visitor checked in successfully.");
        // Read back from its URL, the sent image must be taller than wide. A 320 by 240 frame
        // turned a quarter becomes 240 tall by 320 wide... that is, 240 wide by 320 tall.
        BufferedImage sent = ImageIO.read(new URL(last("visits").get("image")));
        assertTrue(sent.getHeight() > sent.getWidth());

        CheckInFormActivity next = Robolectric.buildActivity(CheckInFormActivity.class).setup().get();
        type(next, R.id.edt_fullname, "Pooja Rao");
        type(next, R.id.edt_contact_no, "9876500301");
        type(next, R.id.edt_reason, "Family visit");
        TestSupport.click(next, R.id.edt_select_block);
        chooseItem(0);
        TestSupport.click(next, R.id.edt_select_flate);
        chooseItem(1);
        TestSupport.click(next, R.id.iv_select_image);
        chooseItem(0);
        // The captured file is deleted right after the camera returns. Submitting then meets a
        // photo that cannot be read, which is refused like a missing one.
        assertTrue(takePhoto(next).delete());
        TestSupport.click(next, R.id.txt_submit);
        assertEquals("Please Select Visitor's Image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberVisitorLogShowsTheFlatsVisitors() {
        TestSupport.login(TestSupport.MEMBER);
        // compute rewrites the stored check-out time in place, changing only the hour and minute
        // between the space and the colon.
        StubServer.rows("visits").get(0).compute("checkOutDatetime", (k, v) -> v.replace(" 19:30:", " 12:30:")); // left at noon
        CheckInCheckOutActivity log = start(CheckInCheckOutActivity.class, fromDrawer(3));
        ListView list = log.findViewById(R.id.lst_check_in_check_out);
        assertEquals(Arrays.asList("Sameer Khan", "Pooja Rao"), rows(list, R.id.txt_visitor));
        // The first row has no check-out, so its label is followed by nothing.
        assertEquals("Check Out Time : ", rows(list, R.id.txt_checkout_time).get(0));
        // Times show as day, short month and year with a 12-hour clock: a 12:30 time reads 12:30
        // PM, and the second row's check-in reads 05:00 PM.
        assertTrue(rows(list, R.id.txt_checkin_time).get(1).matches("Check In Time : \\d\\d-\\w{3}-\\d{4} 05:00 PM"));
        assertTrue(rows(list, R.id.txt_checkout_time).get(1).matches("Check Out Time : \\d\\d-\\w{3}-\\d{4} 12:30 PM"));
        assertEquals("Reason : Family visit", rows(list, R.id.txt_reason).get(1));
    }

    @Test
    public void attendanceFiltersByFlatAndTakesAPhoto() throws Exception {
        TestSupport.login(TestSupport.WATCHMAN);
        installCamera();
        AttedanceActivity attendance = start(AttedanceActivity.class, fromDrawer(9));
        ListView list = attendance.findViewById(R.id.lvAttedance);
        assertEquals(Arrays.asList("Asha Mehta", "Ravi Kumar", "Neha Singh"), rows(list, R.id.txt_user_name));
        // The main looper runs so the toolbar and its menu are set up before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", attendance.getSupportActionBar().getTitle().toString()); // only tvTitle names the screen
        SearchView search = (SearchView) ((Toolbar) attendance.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query "b-2" leaves one resident, and the camera layout stays visible while filtered.
        // An empty query brings back all three.
        search.setQuery("b-2", false);
        assertEquals(Collections.singletonList("Neha Singh"), rows(list, R.id.txt_user_name));
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.llCamera).getVisibility());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());

        TestSupport.click(attendance, R.id.iv_select_image);
        // The tap must request write, read and camera permission in this order.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(attendance).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The test grants the three permissions and calls the result handler itself, with the
        // request code the shadow recorded.
        attendance.onRequestPermissionsResult(shadowOf(attendance).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        takePhoto(attendance);
        assertTrue(showsPhoto(attendance.findViewById(R.id.iv_select_image)));
        // the camera opened once: what was started before it is the permission request
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(TestSupport.nextStarted(attendance).getAction()));
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
        TestSupport.login(TestSupport.WATCHMAN);
        installCamera();
        // Granted before either screen is built, unlike the attendance test, which answers the
        // request by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<AttedanceActivity> attendance = Robolectric.buildActivity(AttedanceActivity.class).setup();
        TestSupport.click(attendance.get(), R.id.iv_select_image);
        // The attendance tap leads straight to a capture, which is answered through the recreated
        // screen.
        assertTrue(photoAfterRecreate(attendance));

        ActivityController<CheckInFormActivity> form = Robolectric.buildActivity(CheckInFormActivity.class).setup();
        // The check-in form first needs chooser item 0, the camera, before a capture is started.
        TestSupport.click(form.get(), R.id.iv_select_image);
        chooseItem(0);
        assertTrue(photoAfterRecreate(form));
    }
}
