/*
 * Exercises the events screens against the stub server, reset to its seed before every test: the
 * sectioned list of upcoming and past events and taps into details, the details screen and its
 * calendar insert intent, adding and editing an event with gallery and camera photos, the form's
 * field checks, a reload after the server drops upcoming events, and a camera result arriving
 * after recreation. Each test logs in as a seeded member or admin, drives activities through
 * Robolectric, waits with TestSupport for the server's answers, then checks both what the screens
 * show and the rows the server holds.
 */
package com.wellero.activities;

import static com.wellero.activities.CalendarSteps.day;
import static com.wellero.activities.CalendarSteps.pickDate;
import static com.wellero.activities.CalendarSteps.pickTime;
import static com.wellero.activities.CalendarSteps.row;
import static com.wellero.activities.CalendarSteps.tap;
import static com.wellero.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        // Resets the server's rows and its failure switch, so row counts and indexes such as the
        // four seeded events hold in each test.
        TestSupport.startServer();
    }

    private static String shown(String date, String pattern) throws Exception {
        // Reformats a yyyy-MM-dd day as a screen shows it, with US month and weekday names; for
        // example the pattern dd MMM, yyyy gives the two-digit day, three-letter month and
        // four-digit year.
        return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
    }

    @Test
    public void listShowsDaysAndRowsAndATapOpensThatEvent() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        // fromDrawer returns the intent the drawer tap started, so the screen is built from that
        // same intent with its extras.
        Intent open = TestSupport.fromDrawer(7);
        assertEquals(EventsActivity.class.getName(), open.getComponent().getClassName());
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, open).setup().get();
        ListView list = CalendarSteps.list(events);
        // A member gets no add button; the admin tests below tap it.
        assertEquals(View.GONE, events.findViewById(R.id.iv_add).getVisibility());

        // two upcoming days, each a header and its row
        assertEquals(4, list.getAdapter().getCount());
        // Child 0 and child 2 are the two headers, days 5 and 12 ahead, each followed by its
        // single event row.
        assertEquals(shown(day(5), "dd MMM, yyyy"), TestSupport.text(list.getChildAt(0), R.id.txt_title));
        assertEquals(shown(day(12), "dd MMM, yyyy"), TestSupport.text(list.getChildAt(2), R.id.txt_title));
        View yoga = row(list, R.id.txt_event_title, "Morning yoga");
        assertEquals("06:30 AM", TestSupport.text(yoga, R.id.txt_time));
        assertEquals("Free yoga session with a trainer.", TestSupport.text(yoga, R.id.txt_event_notes));
        // Child 2 is the second header, so tapping it must start no screen.
        tap(list, list.getChildAt(2));
        assertNull(TestSupport.nextStarted(events));
        tap(list, yoga);
        Intent details = TestSupport.nextStarted(events);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extras carry the event's server id as a string and whether it came from the upcoming
        // tab.
        assertEquals("2", details.getStringExtra("event_id"));
        assertTrue(details.getBooleanExtra("upcoming", false));

        // history: newest day first
        TestSupport.click(events, R.id.ll_history_tab);
        // With the history tab shown, child 0 is the newest day's header and child 1 its first
        // event.
        assertEquals("Diwali party", TestSupport.text(list.getChildAt(1), R.id.txt_event_title));
        tap(list, row(list, R.id.txt_event_title, "Blood donation camp"));
        details = TestSupport.nextStarted(events);
        assertEquals("4", details.getStringExtra("event_id"));
        // Default true makes this check fail if the extra is missing, not only if it is true.
        assertFalse(details.getBooleanExtra("upcoming", true));
    }

    @Test
    public void detailsShowTheEventAndHandItToTheCalendar() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent().putExtra("event_id", "1")).setup().get();
        // The details load from the server on another thread, so the test waits for the title
        // before reading any field.
        TestSupport.until(() -> TestSupport.text(details, R.id.txt_topic_event).equals("Cultural evening"));
        // The seeded event runs 17:00 to 21:00 five days ahead, shown in 12-hour form as 05:00 PM
        // and 09:00 PM.
        assertEquals("Start Time : " + shown(day(5), "EEEE dd MMMM") + " at 05:00 PM", TestSupport.text(details, R.id.txt_date_time));
        assertEquals("End Time : " + shown(day(5), "EEEE dd MMMM") + " at 09:00 PM", TestSupport.text(details, R.id.txt_end_date_time));
        assertEquals("Club house lawn", TestSupport.text(details, R.id.txt_location_address));
        assertEquals("Music, dance and snacks for all families.", TestSupport.text(details, R.id.txt_event_description));
        assertEquals(View.GONE, details.findViewById(R.id.iv_add).getVisibility());

        TestSupport.click(details, R.id.ll_calendar_root);
        Intent calendar = TestSupport.nextStarted(details);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Cultural evening", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Club house lawn", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Begin and end are epoch milliseconds; parsing with the default time zone matches a local
        // wall-clock time five days ahead.
        assertEquals(f.parse(day(5) + " 17:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(f.parse(day(5) + " 21:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void adminAddsAnEventWithAPhotoFromTheGallery() throws Exception {
        TestSupport.login(TestSupport.ADMIN);
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Waits for the list's first answer before leaving the screen, so it cannot land during
        // the later steps.
        CalendarSteps.list(events);
        TestSupport.click(events, R.id.iv_add);
        // The add tap's intent is fed to the form, so it starts as the screen would start it.
        AddEditEventActivity form = Robolectric.buildActivity(AddEditEventActivity.class, TestSupport.nextStarted(events)).setup().get();
        type(form, R.id.edt_title, "Book club");
        type(form, R.id.edt_description, "This month: short stories.");
        type(form, R.id.edt_venue, "Library room");
        pickDate(form, R.id.ll_start_date_pick, 3);
        pickDate(form, R.id.ll_end_date_pick, 3);
        pickTime(form, R.id.ll_start_time_pick, 10, 0);
        pickTime(form, R.id.ll_end_time_pick, 12, 30);

        // the photo: storage and camera permission first, then the gallery
        TestSupport.click(form, R.id.iv_event_pic);
        // The test grants what was asked and answers with a results array of zeros, which is
        // PERMISSION_GRANTED for each permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Item 1 of the chooser is the gallery; item 0, used below, is the camera.
        TestSupport.chooseItem(1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver returns a 64 x 48 PNG for that media URI, so the form can decode
        // the picked photo.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Event added successfully.");
        assertTrue(form.isFinishing());
        List<Map<String, String>> rows = StubServer.rows("events");
        Map<String, String> added = rows.get(rows.size() - 1);
        assertEquals("Library room", added.get("venue"));
        // Only the hour and minute of the start are checked and its seconds are left open, while
        // the end must be exactly 12:30:00.
        assertTrue(added.get("start_datetime").startsWith(day(3) + " 10:00:"));
        assertEquals(day(3) + " 12:30:00", added.get("end_datetime"));
        assertTrue(added.get("image").matches("http://.*/uploads/img\\d+\\.jpeg"));

        EventsActivity again = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // A fresh list shows the added event with its start in 12-hour form.
        assertEquals("10:00 AM", TestSupport.text(row(CalendarSteps.list(again), R.id.txt_event_title, "Book club"), R.id.txt_time));
    }

    @Test
    public void adminEditsAnUpcomingEventFromItsDetails() throws Exception {
        TestSupport.login(TestSupport.ADMIN);
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent().putExtra("event_id", "1").putExtra("upcoming", true)).setup();
        EventDetailsActivity details = controller.get();
        TestSupport.until(() -> TestSupport.text(details, R.id.txt_topic_event).equals("Cultural evening"));
        TestSupport.click(details, R.id.iv_add);
        // The form is started with the edit button's own intent and opens filled with event 1's
        // values.
        AddEditEventActivity form = Robolectric.buildActivity(AddEditEventActivity.class, TestSupport.nextStarted(details)).setup().get();
        assertEquals("Cultural evening", TestSupport.text(form, R.id.edt_title));
        assertEquals("Club house lawn", TestSupport.text(form, R.id.edt_venue));
        assertEquals(day(5), TestSupport.text(form, R.id.txt_start_date_select));
        // Times in the form use 24-hour HH:mm:ss text, unlike the 12-hour list and details.
        assertEquals("21:00:00", TestSupport.text(form, R.id.txt_end_time_select));

        type(form, R.id.edt_venue, "Club house terrace");
        // the checks compare against the event's day, not today: an early start on that day is taken
        pickTime(form, R.id.ll_start_time_pick, 0, 0);
        assertEquals("00:00:00", TestSupport.text(form, R.id.txt_start_time_select));
        // a new photo from the camera app
        VisitorsWorkersTest.installCamera();
        // Permissions are granted beforehand here, so the photo tap goes straight to the chooser
        // without the request step of the add test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(form, R.id.iv_event_pic);
        TestSupport.chooseItem(0);
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 320 x 240 JPEG to the file the capture intent names, as a camera app would,
        // before the result comes back.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent());

        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Event updated successfully.");
        // Row 0 of the server's events is event 1, the one being edited.
        assertEquals("Club house terrace", StubServer.rows("events").get(0).get("venue"));
        assertEquals(day(5) + " 00:00:00", StubServer.rows("events").get(0).get("start_datetime"));
        assertTrue(StubServer.rows("events").get(0).get("image").matches("http://.*/uploads/img\\d+\\.jpeg"));
        // Pausing and resuming the kept details screen makes it load again, so it comes to show
        // the new venue.
        controller.pause().resume();
        TestSupport.until(() -> TestSupport.text(details, R.id.txt_location_address).equals("Club house terrace"));
    }

    @Test
    public void formRefusesEmptyFieldsAndAnEndBeforeTheStart() {
        TestSupport.login(TestSupport.ADMIN);
        AddEditEventActivity form = Robolectric.buildActivity(AddEditEventActivity.class,
                new Intent().putExtra("edit", "no")).setup().get();
        // Each send stops at the first empty field, in the order title, description, venue.
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter title.");
        type(form, R.id.edt_title, "Book club");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter description.");
        type(form, R.id.edt_description, "Short stories.");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter venue.");
        type(form, R.id.edt_venue, "Library room");
        // The end date, one day ahead, is picked before a start three days ahead, so the end falls
        // before the start.
        pickDate(form, R.id.ll_end_date_pick, 1);
        pickDate(form, R.id.ll_start_date_pick, 3);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please select proper end time");
        // Still the four seeded events: no refused send reached the server.
        assertEquals(4, StubServer.rows("events").size());
    }

    @Test
    public void aReloadWithNoUpcomingEventsLeavesNoneShown() {
        TestSupport.login(TestSupport.MEMBER);
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        CalendarSteps.list(controller.get());
        // both upcoming events are removed on the server
        StubServer.rows("events").removeIf(e -> e.get("start_datetime").compareTo(day(0)) > 0);
        controller.pause().resume();
        // Waits for the reload's request and its callback, so the count read next is the answer's
        // and not the old list's.
        TestSupport.settle();
        // A count of zero means neither the old rows nor any headers remain.
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.pinnedListView)).getAdapter().getCount());
    }

    @Test
    public void cameraResultAfterARecreationAndNoPhotoWrittenStillAddsTheEvent() {
        TestSupport.login(TestSupport.ADMIN);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: an empty file decodes to no bitmap
        VisitorsWorkersTest.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AddEditEventActivity> controller = Robolectric.buildActivity(AddEditEventActivity.class,
                new Intent().putExtra("edit", "no")).setup();
        TestSupport.click(controller.get(), R.id.iv_event_pic);
        TestSupport.chooseItem(0);
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the screen is recreated while the camera app is in front; the camera writes no file
        controller.recreate();
        // controller.get() now returns the new instance, which receives the result directly below.
        AddEditEventActivity form = controller.get();
        // The result intent is empty; a photo, if any, would be in the capture file.
        form.onActivityResult(6, Activity.RESULT_OK, new Intent());
        // File.length is 0 both for an empty and for a missing file, so this holds either way.
        assertEquals(0, new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).length());
        type(form, R.id.edt_title, "Book club");
        type(form, R.id.edt_description, "Short stories.");
        type(form, R.id.edt_venue, "Library room");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Event added successfully.");
        // Index 4 follows the four seeded rows; an empty image shows the event went up without a
        // photo.
        assertEquals("", StubServer.rows("events").get(4).get("image"));
    }
}
